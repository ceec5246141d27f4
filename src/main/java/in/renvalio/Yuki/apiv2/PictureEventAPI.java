/*
 * Retrofit endpoints for picture events: the featured list, a paged list with limit before offset,
 * and a single event by id, all answered through a BaseApiListener.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.PictureEvent;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PictureEventAPI {

    @GET("/picture_event/featured")
    void loadFeatured(BaseApiListener<PictureEvent[]> listener);

    @GET("/picture_event")
    void loadAll(@Query("limit") int limit, @Query("offset") int offset,
                 BaseApiListener<PictureEvent[]> listener);

    @GET("/picture_event/{pictureEventId}")
    void findPictureEvent(@Path("pictureEventId") String pictureEventId,
                          BaseApiListener<PictureEvent> listener);

}

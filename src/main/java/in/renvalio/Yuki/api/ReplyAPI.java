/*
 * Deletes, likes and unlikes a reply by its id. Like and unlike use PUT /vote and POST /unvote
 * rather than one resource.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import java.io.Serializable;

import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface ReplyAPI {

    @DELETE("/reply/{replyId}")
    void delete(@Path("replyId") String replyId,BaseApiListener<Serializable> callback);

    @PUT("/reply/{replyId}/vote")
    void vote(@Path("replyId") String replyId, BaseApiListener<Void> callback);

    @POST("/reply/{replyId}/unvote")
    void unvote(@Path("replyId") String replyId, BaseApiListener<Void> callback);

}

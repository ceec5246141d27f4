package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Entity;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.data.chat.Quota;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Chat groups: creation quota and application, the related object, and loading one group.
 */
public interface ChatGroupAPI {

    /**
     * How many groups the current user may still create.
     */
    @GET("/chat_group/quota")
    void getQuota(BaseApiListener<Quota> listener);

    /**
     * Applies for a new group, which is reviewed before it exists. A null thumb or relatedAnimeId
     * is left out of the form.
     */
    @FormUrlEncoded
    @PUT("/chat_group/application")
    void application(@Field("name") String name, @Field("intro") String intro,
                     @Field("thumb") String thumb, @Field("relatedAnimeId") String relatedAnimeId,
                     BaseApiListener<Entity> listener);

    /**
     * Links an object to the group; relatedObjectType says what the id names (1 for an anime).
     */
    @FormUrlEncoded
    @POST("/chat_group/{chatGroupId}/related_object")
    void saveRelatedObject(@Path("chatGroupId") String chatGroupId,
                           @Field("relatedObjectId") String relatedObjectId,
                           @Field("relatedObjectType") int relatedObjectType,
                           BaseApiListener<ChatGroup> listener);

    @GET("/chat_group/{chatGroupId}")
    void show(@Path("chatGroupId") String chatGroupId, BaseApiListener<ChatGroup> listener);
}

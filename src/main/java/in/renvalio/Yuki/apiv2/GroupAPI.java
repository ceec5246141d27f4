/*
 * Retrofit endpoints for groups: recommended and joined lists, join and quit, topic listings,
 * group info and vice-owner changes. Calls typed with Serializable give the listener no specific
 * model, only the success or failure signal and whatever the body parses to.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Topic;

import java.io.Serializable;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GroupAPI {

    /**
     * Sort expressions for the sort query of findTopicListsByGroupId, each a field name followed
     * by desc, so the newest reply, newest post or hottest topic comes first.
     */
    String SORT_REPLY = "replyTime desc";
    String SORT_POST = "insertedTime desc";
    String SORT_HOT = "hot desc";

    @GET("/group/recommended")
    void findRecommendedGroupLists(@Query("offset") int offset, @Query("limit") int limit, BaseApiListener<Group[]> listener);

    @GET("/group/joined")
    void findJoinedGroupLists(@Query("userId") String userId, @Query("offset") int offset, @Query("limit") int limit, BaseApiListener<Group[]> listener);

    @POST("/group/{groupId}/join")
    void joinGroupByGroupId(@Path("groupId") String groupId, BaseApiListener<Serializable> listener);

    @POST("/group/{groupId}/quit")
    void quitGroupByGroupId(@Path("groupId") String groupId, BaseApiListener<Serializable> listener);

    @GET("/group/{groupId}/topic")
    void findTopicListsByGroupId(@Path("groupId") String groupId,
                                 @Query("sort") String sort,
                                 @Query("offset") int offset,
                                 @Query("limit") int limit,
                                 BaseApiListener<Topic[]> listener);

    @GET("/group/{groupId}/topic/selected")
    void findSelectedTopicListsByGroupId(@Path("groupId") String groupId,
                                         @Query("offset") int offset,
                                         @Query("limit") int limit,
                                         BaseApiListener<Topic[]> listener);

    @GET("/group/{groupId}")
    void loadGroupInfo(@Path("groupId") String groupId,
                       BaseApiListener<Group> listener);

    /**
     * iconUrl and intro travel as query parameters in the URL, not in a POST body.
     */
    @POST("/group/{groupId}/update")
    void updateGroupInfo(@Path("groupId") String groupId,
                         @Query("iconUrl") String iconUrl,
                         @Query("intro") String intro,
                         BaseApiListener<Group> listener);

    @FormUrlEncoded
    @POST("/group/{groupId}/set_vice_owner")
    void assignViceOwner(@Path("groupId") String programId,
                         @Field("userId") String userId,
                         BaseApiListener<Serializable> listener);

    /**
     * Works like assignViceOwner, but the user id parameter is named currentUserId while still
     * being sent as the userId field.
     */
    @FormUrlEncoded
    @POST("/group/{groupId}/unset_vice_owner")
    void unassignViceOwner(@Path("groupId") String programId,
                           @Field("userId") String currentUserId,
                           BaseApiListener<Serializable> listener);
}

/*
 * Retrofit endpoints for topics and their replies: sticking, selecting, voting, favoriting,
 * deleting, blocking images and posting. Most calls answer through a BaseApiListener, but
 * postTopic takes a plain Callback, so its result skips the fragment check and the ApiErrorMessage
 * mapping.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.CommentVote;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.TopicReply;

import java.io.Serializable;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface TopicAPI {
    /**
     * Pins a topic with the user id as a query parameter, while unstick sends only the topic id.
     */
    @POST("/topic/{topicId}/stick")
    void stickTopic(@Path("topicId") String topicId,
                    @Query("userId") String useId,
                    BaseApiListener<Serializable> listener);

    @POST("/topic/{topicId}/unstick")
    void unstick(@Path("topicId") String topicId,
                 BaseApiListener<Serializable> listener);
    @PUT("/topic/{topicId}/vote")
    void voteTopic(@Path("topicId") String topicId,
                   BaseApiListener<Topic> listener);

    /**
     * Both vote and unvote use PUT and return the updated Topic.
     */
    @PUT("/topic/{topicId}/unvote")
    void unvoteTopic(@Path("topicId") String topicId,
                   BaseApiListener<Topic> listener);

    @GET("/topic/{topicId}/vote")
    void findTopicVoteList(@Path("topicId") String topicId,
                           @Query("offset") int offset,
                           @Query("limit") int limit,
                           @Query("sort") String sort,
                           BaseApiListener<CommentVote[]> listener);

    /**
     * The params map becomes the request body, serialized by the converter of the RestAdapter that
     * builds this interface.
     */
    @PUT("/topic/{topicId}/reply")
    void postTopicReply(@Path("topicId") String topicId,
                        @Body Map<String, String> params,
                        BaseApiListener<TopicReply> listener);

    @POST("/topic/{topicId}/unselect")
    void unselectTopic(@Path("topicId") String topicId,
                       BaseApiListener<Serializable> listener);

    @POST("/topic/{topicId}/select")
    void selectTopic(@Path("topicId") String topicId,
                     @Query("userId") String userId,
                     BaseApiListener<Serializable> listener);

    /**
     * Takes offset before limit, like the other topic listings here.
     */
    @GET("/topic/{topicId}/reply")
    void findTopicReplys(@Path("topicId") String topicId,
                         @Query("offset") int offset,
                         @Query("limit") int limit,
                         BaseApiListener<TopicReply[]> listener);

    /**
     * Creates a topic in a group; the body map is serialized as in postTopicReply, and the plain
     * Callback receives the RetrofitError directly on failure.
     */
    @PUT("/group/{groupId}/topic")
    void postTopic(@Path("groupId") String groupId,
                   @Body Map<String, String> params,
                   Callback<Topic> cb);

    @PUT("/topic/{topicId}/favorite")
    void favTopic(@Path("topicId") String topicId,
                  BaseApiListener<Serializable> listener);

    @POST("/topic/{topicId}/unfavorite")
    void unfavTopic(@Path("topicId") String topicId,
                    BaseApiListener<Serializable> listener);

    @GET("/topic/{topicId}")
    void loadTopic(@Path("topicId") String topicId,
                   BaseApiListener<Topic> listener);

    /**
     * DELETE request that carries the acting user id in the query string.
     */
    @DELETE("/topic/{topicId}")
    void deleteTopic(@Path("topicId") String topicId,
                     @Query("userId") String userId,
                     BaseApiListener<Serializable> listener);

    /**
     * imageIndex picks which image of the topic to disable; blockTopicReplyImage does the same on
     * a reply.
     */
    @POST("/topic/{topicId}/disable_image")
    void blockTopicImage(@Path("topicId") String topicId,
                         @Query("imageIndex") int imageIndex,
                         BaseApiListener<Serializable> listener);

    @POST("/reply/{replyId}/disable_image")
    void blockTopicReplyImage(@Path("replyId") String replyId,
                              @Query("imageIndex") int imageIndex,
                              BaseApiListener<Serializable> listener);
}

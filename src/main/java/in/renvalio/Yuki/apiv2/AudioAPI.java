/*
 * Retrofit endpoints for audio items, their replies and their votes, each delivering its result
 * asynchronously to a BaseApiListener.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.AudioReply;
import in.renvalio.Yuki.data.Vote;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AudioAPI {

    /**
     * Paged list overload; the single-item findAudio below shares the name and is chosen by its
     * String-plus-listener signature.
     */
    @GET("/audio/")
    void findAudio(@Query("limit") int limit,
                   @Query("offset") int offset,
                   BaseApiListener<Audio[]> listener);

    @GET("/audio/{audioId}/")
    void findAudio(@Path("audioId") String audioId,
                   BaseApiListener<Audio> listener);

    @GET("/audio/{audioId}/reply")
    void findReplies(@Path("audioId") String audioId,
                     @Query("limit") int limit,
                     @Query("offset") int offset,
                     @Query("sort") String sort,
                     BaseApiListener<AudioReply[]> listener);

    @GET("/audio/{audioId}/vote")
    void findVotes(@Path("audioId") String audioId,
                   BaseApiListener<Vote[]> listener);

    /**
     * Voting uses PUT on the vote path, while removing a vote uses POST on a separate unvote path.
     */
    @PUT("/audio/{audioId}/vote")
    void voteAudio(@Path("audioId") String audioId,
                   BaseApiListener<Vote> listener);

    @POST("/audio/{audioId}/unvote")
    void unvoteAudio(@Path("audioId") String audioId,
                     BaseApiListener<Vote> listener);

    @FormUrlEncoded
    @PUT("/audio/{audioId}/reply")
    void reply(@Path("audioId") String audioId,
               @Field("content") String content,
               @Field("relatedReplyId") String replyId,
               BaseApiListener<AudioReply> listener);
}

package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.Vote;

import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Votes on episode comments, which live under /comment. Vote is a PUT and unvote a POST on a
 * sibling path. source names where the vote was cast, e.g. "timeline"; an empty string is sent as
 * is.
 */
public interface EpCommentAPI {

    @PUT("/comment/{commentId}/vote")
    void vote(@Path("commentId") String commentId, @Query("source") String source,
              BaseApiListener<Vote> listener);

    @POST("/comment/{commentId}/unvote")
    void unvote(@Path("commentId") String commentId, @Query("source") String source,
                BaseApiListener<Vote> listener);
}

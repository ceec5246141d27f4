/*
 * Picture-post endpoints: listing, loading, posting, deleting and reporting pictures, plus their
 * tags, replies, votes and boards. The list URLs fix a statuses filter in the path, and Retrofit
 * appends each @Query argument after it. The string constants hold ready-made sort and syncTo
 * values.
 */
package in.renvalio.Yuki.api;

import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.AppConfig;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.Yuki.data.Tag;
import in.renvalio.Yuki.data.Vote;

import java.io.Serializable;

import retrofit.http.DELETE;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface PictrueAPI {
    /**
     * A two-key sort string, sent as given: most recently commented first, then most recently
     * inserted.
     */
    String SORT_PIC_DEFAULT = "lastCommentedTime DESC, insertedTime DESC";

    /**
     * Each filter is its own query argument. A null String filter is left out of the URL, while
     * offset and limit are always sent. lastCommentedTime is passed as a String, not a number.
     */
    @GET("/picture?statuses=1,2,4")
    void findPictures(@Query("sort") String sort, @Query("tagIds") String tagIds,
                      @Query("userId") String userId, @Query("animeId") String animeId,
                      @Query("keyword") String keyword, @Query("offset") int offset,
                      @Query("limit") int limit, @Query("lastCommentedTime") String lastCommentedTime,
                      BaseApiListener<Picture[]> apiListener);
    /**
     * This is the per-anime form of the list, with the anime id in the path and the same fixed
     * statuses filter.
     */
    @GET("/anime/{animeId}/picture?statuses=1,2,4")
    void findPicturesByAnimeId(@Path("animeId") String animeId, @Query("sort") String sort, @Query("offset") int offset,
                      @Query("limit") int limit, BaseApiListener<Picture[]> apiListener);
    @GET("/picture/{pictureId}")
    void load(@Path("pictureId") String PictureId, BaseApiListener<Picture> callback);

    /**
     * relatedObjectType is sent as an int. The interface constant relatedObjectType below holds 0.
     */
    @GET("/tag_name/search_suggestion")
    void searchTag(@Query("keyword") String keyword,
                   @Query("relatedObjectType") int relatedObjectType,
                   BaseApiListener<Tag[]> callback);

    @GET("/tag/{pictureTagId}")
    void loadTag(@Path("pictureTagId") String tagId,
                   BaseApiListener<Tag> callback);

    @GET("/picture_tag/popular")
    void findPopularPicTag(@Query("sort") String sort, @Query("limit") int limit,
                           @Query("offset") int offset, BaseApiListener<Tag[]> callback);

    static final String TAG_SORT = "hot DESC";

    /**
     * Posts a picture as form fields. width and height are ints and are always sent, and syncTo
     * can take SYNC_TO_TIMELINE.
     */
    @FormUrlEncoded
    @PUT("/picture")
    public void save(@Field("tags") String tags, @Field("content") String content,
                     @Field("imageUrl") String imageUrl, @Field("width") int width,
                     @Field("height") int height, @Field("syncTo") String syncTo,
                     @Field("boardId") String boardId, @Field("pictureEventId") String pictureEventId,
                     BaseApiListener<Picture> callback);

    @FormUrlEncoded
    @PUT("/picture/{pictureId}/reply")
    void postTopicReply(@Path("pictureId") String pictureId, @Field("content") String content,
                 @Field("source") String source, @Field("relatedReplyId") String relatedReplyId,
                 BaseApiListener<PictureReply> apiListener);

    /**
     * The fixed statuses=0,1 differs from the picture lists' 1,2,4, and the caller supplies sort.
     */
    @GET("/picture/{pictureId}/reply?statuses=0,1")
    void findReplys(@Path("pictureId") String pictureId, @Query("offset") int offset,
                    @Query("limit") int limit, @Query("sort") String sort,
                    BaseApiListener<PictureReply[]> apiListener);


    static final String VOTE_LIST_SORT = "insertedTime DESC";

    /**
     * Takes sort, then limit, then offset. VOTE_LIST_SORT above lists the newest votes first.
     */
    @GET("/picture/{pictureId}/vote")
    void findVoteList(@Path("pictureId") String pictureId,
                      @Query("sort") String sort, @Query("limit") int limit,
                      @Query("offset") int offset, BaseApiListener<Vote[]> listener);

    /**
     * Voting and unvoting use different verbs and paths: PUT /vote versus POST /unvote. Undoing a
     * vote is therefore not a DELETE on the vote URL.
     */
    @PUT("/picture/{pictureId}/vote")
    void vote(@Path("pictureId") String pictureId,BaseApiListener<Void> callback);

    @POST("/picture/{pictureId}/unvote")
    void unvote(@Path("pictureId") String pictureId,BaseApiListener<Void> callback);


    /**
     * Despite the lower-case name, this is public, static and final like every interface field.
     */
    int relatedObjectType = 0;
    static final String SYNC_TO_TIMELINE = "timeline";

    /**
     * This is served by the /config endpoint, not /picture, and is read into the shared AppConfig
     * type.
     */
    @GET("/config?fields=picture_post_not_null_option")
    void getPicturePostNotNullConfig(BaseApiListener<AppConfig> callback);

    @GET("/picture/{pictureId}/board")
    void findBoardsWithPic(@Path("pictureId") String pictureId, @Query("offset") int offset,
                           @Query("limit") int limit, BaseApiListener<Board[]> callback);

    @POST("/picture/{pictureId}/report")
    void report(@Path("pictureId") String pictureId,BaseApiListener<Serializable> callback);

    /**
     * The DELETE's listener still expects a Picture in the reply.
     */
    @DELETE("/picture/{pictureId}")
    void delete(@Path("pictureId") String pictureId,BaseApiListener<Picture> callback);
}

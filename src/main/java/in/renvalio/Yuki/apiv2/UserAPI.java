/*
 * Retrofit endpoints for users: profile lookup by id or nickname, followee and follower lists,
 * activity, chat requests, cloud-token setup and per-user config. Some methods take a plain
 * Callback, so their callers handle success and RetrofitError themselves, without
 * BaseApiListener's fragment guard.
 */
package in.renvalio.Yuki.apiv2;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ChatResult;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.UserConfig;

import java.io.Serializable;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UserAPI {

    @GET("/user/{user}")
    void getUserInfo(@Path("user") String userId, Callback<User> cb);

    @GET("/user/show_by_nickname")
    void loadUserByNickName(@Query("nickname") String nickname, BaseApiListener<User> listener);

    /**
     * Paged with offset before limit; getFollowers uses the same order.
     */
    @GET("/user/{userId}/following")
    void getFollowees(@Path("userId") String userId, @Query("offset") int offset, @Query("limit") int limit, Callback<User[]> cb);

    @GET("/user/{userId}/follower")
    void getFollowers(@Path("userId") String userId, @Query("offset") int offset, @Query("limit") int limit, Callback<User[]> cb);

    /**
     * limit comes before offset here, and types filters the activity kinds as a single string.
     */
    @GET("/user/{userId}/activity")
    void getUserActivity(@Path("userId") String userId, @Query("limit") int limit, @Query("offset") int offset, @Query("types") String type, Callback<Activity[]> cb);

    @GET("/user/{userId}/request_chat")
    void requestChatToUserId(@Path("userId") String userId, BaseApiListener<ChatResult> listener);

    /**
     * enableRongCloud and updateRongToken send no parameters and return the updated User.
     */
    @POST("/user/enable_rong_cloud")
    void enableRongCloud(BaseApiListener<User> listener);

    @POST("/user/update_rong_cloud_token")
    void updateRongToken(BaseApiListener<User> listener);

    /**
     * Every id goes in the single userIds query string.
     */
    @POST("/user/show_by_user_ids")
    void findUsersByUserIds(@Query("userIds") String userIds, BaseApiListener<User[]> listener);

    /**
     * message is sent as a form field, and the path keeps its trailing slash.
     */
    @FormUrlEncoded
    @POST("/user/{userId}/notify_chat_request/")
    void notifyChatRequest(@Path("userId") String userId,
                           @Field("message") String message,
                           BaseApiListener<Serializable> listener);

    @GET("/user/{userId}/user_config")
    void loadUserConfigByUserId(@Path("userId") String userId, BaseApiListener<UserConfig> listener);

    @GET("/user/{userId}/request_new_chat")
    void requestNewChat(@Path("userId") String userId, BaseApiListener<ChatResult> listener);
}

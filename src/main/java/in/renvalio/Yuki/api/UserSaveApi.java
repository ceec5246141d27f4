package in.renvalio.Yuki.api;

import android.content.Context;

import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.HttpRequest;

import java.util.TreeMap;

/**
 * Updates the current user's profile with a PUT and returns the saved user. Only the fields that
 * were set are sent, so one call can change the nickname, the intro or the avatar alone.
 */
public class UserSaveApi extends AbsApi<User> {
    private static final long serialVersionUID = 1L;

    private static final String URL = "http://api.example/api/v1/user";

    private String nickname;
    private String intro;
    private String avatarUrl;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * The user is the one identified by the currentUserId and auth2 parameters added to every
     * request.
     */
    @Override
    public ApiCallResponse<User> call(Context context) {
        TreeMap<String, String> params = new TreeMap<>();
        if (nickname != null)
            params.put("nickname", nickname);
        if (intro != null)
            params.put("intro", intro);
        if (avatarUrl != null)
            params.put("avatarUrl", avatarUrl);
        HttpRequest request = new HttpRequest(
                ApiUtils.getApiUrl(context, URL, new TreeMap<String, String>()), "PUT", params);
        return ApiUtils.getApiCallResponseByHttpRequest(context, this, request, User.class);
    }
}

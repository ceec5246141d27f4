package in.renvalio.Yuki.share;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import in.renvalio.Yuki.api.LoginByThirdPartyApi;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ThirdPartyAccount;
import in.renvalio.Yuki.data.User;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.HashMap;

import retrofit.RetrofitError;

/**
 * Signs in with another platform's account: authorizes it through ShareSDK, then logs in to the
 * app's server with LoginByThirdPartyApi. The listener gets the server's user, or a failure when
 * authorization fails or is cancelled or the server refuses; both arrive on the main thread.
 * Storing the user is left to the caller.
 */
public class ThirdPartyLogin {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * @param type the account type of the server: 101 Weibo, 102 QQ
     */
    public static void login(Activity activity, String platformName, final int type,
                             final BaseApiListener<User> listener) {
        ShareSDK.initSDK(activity);
        Platform platform = ShareSDK.getPlatform(activity, platformName);
        // An account authorized earlier in this process is used as it is.
        if (platform.isValid() && platform.getDb().getUserId() != null) {
            loginToServer(platform, type, null, listener);
            return;
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                if (action == Platform.ACTION_USER_INFOR) {
                    loginToServer(platform, type, res, listener);
                }
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                fail(listener, t);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                fail(listener, new Exception(platform.getName() + " authorization cancelled"));
            }
        });
        platform.SSOSetting(true);
        platform.showUser(null);
    }

    /**
     * The account is the platform's stored user; for QZone a "figureurl_2" entry of the user info
     * replaces the icon. The raw user info goes along as extra info.
     */
    private static void loginToServer(Platform platform, int type, HashMap<String, Object> res,
                                      final BaseApiListener<User> listener) {
        ThirdPartyAccount account = new ThirdPartyAccount();
        account.setType(type);
        account.setKey(platform.getDb().getUserId());
        account.setNickname(platform.getDb().getUserName());
        account.setAvatarUrl(platform.getDb().getUserIcon());
        if (res != null) {
            account.setExtraInfo(res.toString());
            if (QZone.NAME.equals(platform.getName()) && res.get("figureurl_2") != null) {
                account.setAvatarUrl(res.get("figureurl_2").toString());
            }
        }

        final LoginByThirdPartyApi loginApi = new LoginByThirdPartyApi(account);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(new NetworkMgr.OnApiCallFinishedListener() {
            @Override
            public void onApiCallFinished(ApiCallResponse<?> response) {
                if (response.getApi() != loginApi) {
                    return;
                }
                NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
                if (response.isSucceeded() && response.getData() != null) {
                    listener.success((User) response.getData(), null);
                } else {
                    ApiErrorMessage error = response.getErrorMessage();
                    listener.failure(RetrofitError.unexpectedError(null,
                            new Exception(error != null ? error.getDescription() : "login failed")));
                }
            }
        });
        NetworkMgr.getInstance().startSync(loginApi);
    }

    private static void fail(final BaseApiListener<User> listener, final Throwable t) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                listener.failure(RetrofitError.unexpectedError(null, t));
            }
        });
    }
}

/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). A share and
 * sign-in platform. Nothing is sent anywhere: a share completes at once (a WeChat share once WeChat
 * answers, see cn.sharesdk.wechat.utils.WechatHandlerActivity), and authorization (showUser)
 * completes for a local account whose id, name and icon come from the platform's name. Every
 * outcome reaches the listener on the main thread, after the calling code has returned, so a
 * listener set right after share() still receives it.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private static final int ACTION_FOLLOWING_USER = 6;
    private static final String TAG = "ShareSDK";

    /**
     * Names of the platforms authorized in this process, shared by every platform object.
     */
    private static final Set<String> AUTHORIZED = Collections.synchronizedSet(new HashSet<String>());

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    /**
     * The stand-in signs in with no client app and no web page, so this changes nothing.
     */
    public void SSOSetting(boolean disabled) {
    }

    /**
     * True once this platform was authorized in this process, until removeAccount().
     */
    public boolean isValid() {
        return AUTHORIZED.contains(getName());
    }

    public void removeAccount() {
        AUTHORIZED.remove(getName());
    }

    public PlatformDb getDb() {
        return new PlatformDb(getName(), isValid());
    }

    public void share(ShareParams params) {
        Log.i(TAG, getName() + " share " + params);
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    /**
     * Authorizes the local account and completes with its user info (keys "id", "nickname" and
     * "icon") as action {@link #ACTION_USER_INFOR}. The account argument is not used.
     */
    public void showUser(String account) {
        AUTHORIZED.add(getName());
        PlatformDb db = getDb();
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("id", db.getUserId());
        info.put("nickname", db.getUserName());
        info.put("icon", db.getUserIcon());
        complete(ACTION_USER_INFOR, info);
    }

    public void followFriend(String account) {
        Log.i(TAG, getName() + " follow " + account);
        complete(ACTION_FOLLOWING_USER, new HashMap<String, Object>());
    }

    /**
     * The listener is read when the result is delivered, not when the action starts.
     */
    private void complete(final int action, final HashMap<String, Object> res) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PlatformActionListener current = listener;
                if (current != null) {
                    current.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    /**
     * What is shared. The share type is 1 for text, 2 for an image and 4 for a web page.
     */
    public static class ShareParams {
        private final Map<String, Object> params = new LinkedHashMap<String, Object>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}

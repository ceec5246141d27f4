/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). The
 * Sina Weibo platform; see cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Share parameters for Weibo; the same fields as any platform's.
     */
    public static class ShareParams extends Platform.ShareParams {
    }
}

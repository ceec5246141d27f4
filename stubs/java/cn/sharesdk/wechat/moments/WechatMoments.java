/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). The
 * WeChat Moments platform; see cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
    }

    @Override
    public String getName() {
        return NAME;
    }
}

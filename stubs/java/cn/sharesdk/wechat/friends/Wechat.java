/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). The
 * WeChat friends platform; see cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    public Wechat(Context context) {
    }

    @Override
    public String getName() {
        return NAME;
    }
}

/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). The
 * QQ friends platform; see cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ(Context context) {
    }

    @Override
    public String getName() {
        return NAME;
    }
}

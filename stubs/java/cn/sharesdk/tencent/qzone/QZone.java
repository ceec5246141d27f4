/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). The
 * QZone platform; see cn.sharesdk.framework.Platform for what the stand-in does.
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone(Context context) {
    }

    @Override
    public String getName() {
        return NAME;
    }
}

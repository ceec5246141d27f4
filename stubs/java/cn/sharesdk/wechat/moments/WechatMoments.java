/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). The
 * WeChat Moments platform; see cn.sharesdk.framework.Platform for what the stand-in does. A share
 * goes to WeChat and completes when WeChat answers (see WechatHandlerActivity).
 */
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    private final Context context;

    public WechatMoments(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void share(ShareParams params) {
        WechatHandlerActivity.send(context, this, params);
    }
}

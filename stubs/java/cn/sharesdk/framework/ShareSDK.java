/*
 * Stand-in for ShareSDK (Mob's share and social sign-in SDK, which no registry serves). Entry point:
 * hands out the platform of a name. Nothing here connects anywhere or sends anything.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /**
     * Nothing to set up: the stand-in has no app keys, no configuration file and no connection.
     */
    public static void initSDK(Context context) {
    }

    /**
     * A new platform object for the name, or null for a name that is no known platform. Platforms
     * of one name share their authorization (see {@link Platform#isValid()}).
     */
    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(context);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        }
        return null;
    }
}

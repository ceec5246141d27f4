package in.renvalio.Yuki.app.share;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

/**
 * Receives WeChat's answers to shares and sign-ins and hands them to ShareSDK, which calls the
 * sharing platform's listener. WeChat opens it under the name in.renvalio.Yuki.wxapi.WXEntryActivity.
 */
public class WXEntryActivity extends WechatHandlerActivity {
}

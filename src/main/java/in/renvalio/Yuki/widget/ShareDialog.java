/*
 * Shows a list dialog of share targets and, when one is picked, shares the stored message and URL
 * to the matching ShareSDK platform through a new ShareComponent. showShareDialog builds a fresh
 * AlertDialog on each call and keeps it in shareDialog so the last entry can dismiss it. The item
 * labels and the switch cases in onDialogSelect share one order, so adding or moving a label means
 * moving its case too.
 */
package in.renvalio.Yuki.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import in.renvalio.Yuki.view.ShareComponent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    private Activity activity;

    private AlertDialog shareDialog;

    private String message;
    private String url;

    public ShareDialog(Activity activity, String message, String url) {
        this.activity = activity;
        this.message = message;
        this.url = url;
    }

    public void showShareDialog() {
        List<String> choicelist = new ArrayList<String>();
        choicelist.add("新浪微博");
        choicelist.add("QQ空间");
        choicelist.add("微信朋友圈");
        choicelist.add("微信好友");
        choicelist.add("QQ好友");
        choicelist.add("取消");

        String[] choices = new String[choicelist.size()];
        choicelist.toArray(choices);
        // setItems makes a list dialog that closes itself on a tap and passes the tapped index to
        // onDialogSelect.
        shareDialog = new AlertDialog.Builder(activity).setTitle("分享").setItems(choices, onDialogSelect).create();
        shareDialog.show();
    }

    private DialogInterface.OnClickListener onDialogSelect = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            // A ShareComponent is created per tap, bound to the activity.
            ShareComponent shareComponent = new ShareComponent(activity);
            // The index follows the label order above: 0 is Weibo, 1 QZone, 2 WeChat Moments, 3
            // WeChat, 4 QQ and 5 cancel.
            switch (which) {
                case 0: {
                    shareComponent.shareMessage(message, ShareSDK.getPlatform(activity, SinaWeibo.NAME), 1, url);
                    break;
                }
                case 1: {
                    shareComponent.shareMessage(message, ShareSDK.getPlatform(activity, QZone.NAME), 1, url);
                    break;
                }
                case 2: {
                    // Moments is the only target passing 2 as the third argument; the others pass
                    // 1.
                    shareComponent.shareMessage(message, ShareSDK.getPlatform(activity, WechatMoments.NAME), 2, url);
                    break;
                }
                case 3: {
                    shareComponent.shareMessage(message, ShareSDK.getPlatform(activity, Wechat.NAME), 1, url);
                    break;
                }
                case 4: {
                    shareComponent.shareMessage(message, ShareSDK.getPlatform(activity, QQ.NAME), 1, url);
                    break;
                }
                case 5: {
                    // Cancel dismisses only if the dialog is still showing; with no break it runs
                    // into default, which just breaks.
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
                default: {
                    break;
                }
            }
        }

    };
}

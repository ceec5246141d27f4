package in.renvalio.Yuki.app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.chat.SelectChannelActivity;
import in.renvalio.Yuki.app.listener.ShareListener;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.event.QQShareEvent;
import in.renvalio.Yuki.event.WechatShareEvent;
import in.renvalio.Yuki.event.WeiboShareEvent;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ShareComponent;

/**
 * Share window at the bottom of the screen. A button shows only once it is enabled. A tap closes
 * the window, does the button's own work and then runs the listener given when it was enabled
 * (which may be null). The Weibo, QZone, QQ, WeChat and Moments buttons share the Sharable's share
 * (taken at the tap) through ShareComponent and post the outcome as WeiboShareEvent, QQShareEvent or
 * WechatShareEvent; the copy button puts the link on the clipboard. The wave, timeline, report and
 * cancel buttons do only what their listener does.
 * <p>
 * The static factories build a window with every sharing button from plain texts, where each
 * platform may get its own text, link and title.
 */
public class SharePopWindow extends Dialog {
    private final Activity activity;
    private final Sharable sharable;

    // Set only by the static factories; each one wins over the share's own value where set.
    private String description;
    private String qzoneContent;
    private String qqContent;
    private String qqUrl;
    private String qqTitle;
    private String weChatUrl;
    private String weChatTitle;
    private String innerUrl;
    private ShareListener shareListener;

    /**
     * @param context the activity that shows the window
     */
    public SharePopWindow(Context context, Sharable sharable) {
        super(context, R.style.PopupTheme);
        this.activity = (Activity) context;
        this.sharable = sharable;
        setContentView(R.layout.popup_share);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * A window with the wave, Weibo, QZone, QQ, WeChat, Moments, copy and cancel buttons. The
     * message is the text of every platform; the description, when given, is the text of QZone, QQ
     * and WeChat instead. The wave button sends the in-app link (innerUrl) into a conversation.
     */
    public static Dialog initPopupshareWindow(Activity activity, String url, String message, String imageUrl,
                                              String title, String description, String innerUrl) {
        return initPopupshareWindowAndCallback(activity, url, message, imageUrl, title, description, null,
                innerUrl, null, null, null, null, null, null, null, null);
    }

    /**
     * Like the short form, with a text for each platform (null falls back to the description, then
     * the message), a link for WeChat and QQ (null falls back to url) and a title for WeChat and QQ
     * (null falls back to title).
     */
    public static Dialog initPopupshareWindow(Activity activity, String url, String message, String imageUrl,
                                              String title, String description, String qzoneMessage,
                                              String innerUrl, String wechatUrl, String wechatMessage,
                                              String weiboMessage, String qqMessage, String qqUrl,
                                              String wechatTitle, String qqTitle) {
        return initPopupshareWindowAndCallback(activity, url, message, imageUrl, title, description, qzoneMessage,
                innerUrl, wechatUrl, wechatMessage, weiboMessage, qqMessage, qqUrl, null, wechatTitle, qqTitle);
    }

    /**
     * Like initPopupshareWindow; the listener also learns the outcome of each share, and the cancel
     * button counts as a cancelled share.
     */
    public static Dialog initPopupshareWindowAndCallback(Activity activity, String url, String message,
                                                         String imageUrl, String title, String description,
                                                         String qzoneMessage, String innerUrl, String wechatUrl,
                                                         String wechatMessage, String weiboMessage,
                                                         String qqMessage, String qqUrl, ShareListener listener,
                                                         String wechatTitle, String qqTitle) {
        final Share share = new Share.Builder()
                .setUrl(url)
                .setContent(message)
                .setImageUrl(imageUrl)
                .setTitle(title)
                .setWeiboContent(weiboMessage)
                .setWeChatContent(wechatMessage)
                .setShouldLinkAsWeiboSuffix(false)
                .get();
        final SharePopWindow window = new SharePopWindow(activity, new Sharable() {
            @Override
            public Share createShare() {
                return share;
            }
        });
        window.description = description;
        window.qzoneContent = qzoneMessage;
        window.qqContent = qqMessage;
        window.qqUrl = qqUrl;
        window.qqTitle = qqTitle;
        window.weChatUrl = wechatUrl;
        window.weChatTitle = wechatTitle;
        window.innerUrl = innerUrl;
        window.shareListener = listener;

        window.enable(R.id.shareWaveBtn, new Runnable() {
            @Override
            public void run() {
                window.shareToWave();
            }
        }, null);
        window.enableWeiboBtn(null);
        window.enableQZoneBtn(null);
        window.enableQQBtn(null);
        window.enableWechatBtn(null);
        window.enableMomentBtn(null);
        window.enableCopyBtn(null);
        window.enable(R.id.shareCancelBtn, new Runnable() {
            @Override
            public void run() {
                if (window.shareListener != null) {
                    window.shareListener.onCancel();
                }
            }
        }, null);
        return window;
    }

    public void enableWaveBtn(View.OnClickListener listener) {
        enable(R.id.shareWaveBtn, null, listener);
    }

    public void enableTimelineBtn(View.OnClickListener listener) {
        enable(R.id.shareTimelineBtn, null, listener);
    }

    public void enableReportBtn(View.OnClickListener listener) {
        enable(R.id.shareReportBtn, null, listener);
    }

    public void enableCancelBtn(View.OnClickListener listener) {
        enable(R.id.shareCancelBtn, null, listener);
    }

    public void enableCopyBtn(View.OnClickListener listener) {
        enable(R.id.shareCopyBtn, new Runnable() {
            @Override
            public void run() {
                copyLink();
            }
        }, listener);
    }

    public void enableWeiboBtn(View.OnClickListener listener) {
        enable(R.id.shareWeiboBtn, new Runnable() {
            @Override
            public void run() {
                shareToWeibo();
            }
        }, listener);
    }

    public void enableQZoneBtn(View.OnClickListener listener) {
        enable(R.id.shareQZoneBtn, new Runnable() {
            @Override
            public void run() {
                shareToQZone();
            }
        }, listener);
    }

    public void enableQQBtn(View.OnClickListener listener) {
        enable(R.id.shareQQBtn, new Runnable() {
            @Override
            public void run() {
                shareToQQ();
            }
        }, listener);
    }

    public void enableWechatBtn(View.OnClickListener listener) {
        enable(R.id.shareWechatBtn, new Runnable() {
            @Override
            public void run() {
                shareToWechat(Wechat.NAME, false);
            }
        }, listener);
    }

    public void enableMomentBtn(View.OnClickListener listener) {
        enable(R.id.shareMomentBtn, new Runnable() {
            @Override
            public void run() {
                shareToWechat(WechatMoments.NAME, true);
            }
        }, listener);
    }

    /**
     * Shows the button and its row. A tap closes the window, then runs the action and then the
     * listener; either may be null.
     */
    private void enable(int buttonId, final Runnable action, final View.OnClickListener listener) {
        View button = findViewById(buttonId);
        button.setVisibility(View.VISIBLE);
        ((View) button.getParent()).setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (action != null) {
                    action.run();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The link is appended to the Weibo text only when the share asks for it.
     */
    private void shareToWeibo() {
        Share share = sharable.createShare();
        String text = firstNonEmpty(share.getWeiboContent(), share.getContent(), share.getTitle());
        if (share.isShouldLinkAsWeiboSuffix() && !TextUtils.isEmpty(share.getUrl())) {
            text = text == null ? share.getUrl() : text + " " + share.getUrl();
        }
        shareComponent(new WeiboShareEvent(true), new WeiboShareEvent(false))
                .shareMessageWithImage(text, platform(SinaWeibo.NAME), 2, share.getUrl(), share.getImageUrl());
    }

    private void shareToQZone() {
        Share share = sharable.createShare();
        String text = firstNonEmpty(qzoneContent, description, share.getContent(), share.getTitle());
        shareComponent(new QQShareEvent(true, true), new QQShareEvent(true, false))
                .shareMessageWithImage(text, platform(QZone.NAME), 4, share.getUrl(), share.getImageUrl());
    }

    private void shareToQQ() {
        Share share = sharable.createShare();
        String text = firstNonEmpty(qqContent, description, share.getContent(), share.getTitle());
        shareComponent(new QQShareEvent(false, true), new QQShareEvent(false, false))
                .shareWebPage(text, platform(QQ.NAME), firstNonEmpty(qqUrl, share.getUrl()), share.getImageUrl(),
                        firstNonEmpty(qqTitle, share.getTitle(), share.getContent()));
    }

    private void shareToWechat(String platformName, boolean moment) {
        Share share = sharable.createShare();
        String text = firstNonEmpty(share.getWeChatContent(), description, share.getContent(), share.getTitle());
        shareComponent(new WechatShareEvent(moment, true), new WechatShareEvent(moment, false))
                .shareWebPage(text, platform(platformName), firstNonEmpty(weChatUrl, share.getUrl()),
                        share.getImageUrl(), firstNonEmpty(weChatTitle, share.getTitle(), share.getContent()));
    }

    /**
     * Sends the share into a conversation of the user's, with the in-app link when there is one.
     */
    private void shareToWave() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(activity).show();
            return;
        }
        Share share = sharable.createShare();
        Intent intent = new Intent(activity, SelectChannelActivity.class);
        intent.putExtra("content", share.getContent());
        intent.putExtra("url", firstNonEmpty(innerUrl, share.getUrl()));
        intent.putExtra("title", share.getTitle());
        intent.putExtra("image", share.getImageUrl());
        activity.startActivity(intent);
    }

    /**
     * Copies the link, or the text when the share has no link.
     */
    private void copyLink() {
        Share share = sharable.createShare();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(share.getTitle(),
                firstNonEmpty(share.getUrl(), share.getContent())));
        Toast.makeText(activity, R.string.shareLinkCopied, Toast.LENGTH_SHORT).show();
    }

    private Platform platform(String name) {
        return ShareSDK.getPlatform(activity, name);
    }

    /**
     * A ShareComponent for one share: its outcome is posted as the given event and reaches the
     * window's listener. A cancelled share posts no event.
     */
    private ShareComponent shareComponent(final Object successEvent, final Object failureEvent) {
        ShareComponent component = new ShareComponent(activity);
        component.setListener(new ShareListener() {
            @Override
            public void onSuccess() {
                EventBus.getDefault().post(successEvent);
                if (shareListener != null) {
                    shareListener.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.onCancel();
                }
            }

            @Override
            public void onError() {
                EventBus.getDefault().post(failureEvent);
                if (shareListener != null) {
                    shareListener.onError();
                }
            }
        });
        return component;
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}

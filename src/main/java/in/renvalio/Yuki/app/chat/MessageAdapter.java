/*
 * Turns chat messages into row views, choosing a layout by content type (text, URL card or image)
 * and by whether the sender id equals userId. The activity, userId, userImage, targetId,
 * targetImage and handler are set from outside before the list is shown, and getView uses activity
 * and handler directly. Each row is freshly inflated. getView then adds the send-state handling: a
 * spinner on own text and image rows while sending, a resend button that posts code 2 to the
 * handler, and a spam tip on unsent rows while isSpam is on. Images load asynchronously and are
 * applied on the UI thread with rounded corners.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.chat.message.YukiTextMessage;
import in.renvalio.Yuki.app.chat.message.YukiURLMessage;
import in.renvalio.Yuki.chat.ChatBalloonLayout;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.ImageUtil;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list, so getCount returns zero until setMessageArrayList replaces it;
     * setting null also gives zero.
     */
    private ArrayList<RongIMClient.Message> messageArrayList = new ArrayList<RongIMClient.Message>();
    private String userId;
    private String userImage;
    private String targetId;
    private boolean isActivated;
    private String targetImage;
    private RongIMClient rongIMClient;
    /**
     * Receives a Message with what = 2 and the chat message as obj when a resend button is tapped,
     * so it must be set before any row is clicked.
     */
    Handler handler;
    /**
     * When true, rows whose send status is set but is not SENT show the fail tip and spamMessage.
     */
    private boolean isSpam;
    private String spamMessage;

    public boolean isSpam() {
        return isSpam;
    }

    public void setSpam(boolean isSpam) {
        this.isSpam = isSpam;
    }

    public String getSpamMessage() {
        return spamMessage;
    }

    public void setSpamMessage(String spamMessage) {
        this.spamMessage = spamMessage;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setTargetImage(String targetImage) {
        this.targetImage = targetImage;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<RongIMClient.Message> getMessageArrayList() {
        return messageArrayList;
    }

    public void setMessageArrayList(ArrayList<RongIMClient.Message> messageArrayList) {
        this.messageArrayList = messageArrayList;
    }

    @Override
    public int getCount() {
        return messageArrayList != null ? messageArrayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (messageArrayList != null) {
            return messageArrayList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (messageArrayList != null) {
            // The id is the chat library's message id rather than the position.
            return messageArrayList.get(position).getMessageId();
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Unlike getCount, this assumes the list is non-null. The inflater is refreshed from the
        // activity on every call, so setActivity must run first.
        final RongIMClient.Message message = messageArrayList.get(position);
        inflater = activity.getLayoutInflater();
        View rowView = null;
        // A message counts as the user's own when its sender id equals userId; own text and own
        // image rows also get the sending spinner.
        if (message.getContent() instanceof YukiTextMessage) {
            if (message.getSenderUserId().equals(userId)) {
                rowView = addMessage(((YukiTextMessage) message.getContent()));
                if (message.getSentStatus().equals(RongIMClient.SentStatus.SENDING)) {
                    rowView.findViewById(R.id.chat_loading_progress).setVisibility(View.VISIBLE);
                } else {
                    rowView.findViewById(R.id.chat_loading_progress).setVisibility(View.GONE);
                }
            } else {
                rowView = addTargetMessage(((YukiTextMessage) message.getContent()));
            }

        } else if ((message.getContent() instanceof YukiURLMessage)) {
            if (message.getSenderUserId().equals(userId)) {
                rowView = addUrlMessage(((YukiURLMessage) message.getContent()));
            } else {
                rowView = addUrlTargetMessage(((YukiURLMessage) message.getContent()));
            }
        } else if (message.getContent() instanceof ImageMessage) {
            Log.i("YukiChat", "image uri upload:" + ((ImageMessage) message.getContent()).isUpLoadExp() + ((ImageMessage) message.getContent()).getRemoteUri() + ((ImageMessage) message.getContent()).getLocalUri() + ((ImageMessage) message.getContent()).getThumUri());
            if (message.getSenderUserId().equals(userId)) {
                // The local uri is preferred over the remote one. An own image with neither
                // returns a blank View at once and skips the resend and spam handling below.
                if (((ImageMessage) message.getContent()).getLocalUri() != null) {
                    rowView = addImageMessage(((ImageMessage) message.getContent()).getLocalUri());
                } else if (((ImageMessage) message.getContent()).getRemoteUri() != null) {
                    rowView = addImageMessage(((ImageMessage) message.getContent()).getRemoteUri());
                } else {
                    rowView = new View(activity.getApplicationContext());
                    return rowView;
                }
                if (message.getSentStatus().equals(RongIMClient.SentStatus.SENDING)) {
                    rowView.findViewById(R.id.chat_loading_progress).setVisibility(View.VISIBLE);
                } else {
                    rowView.findViewById(R.id.chat_loading_progress).setVisibility(View.GONE);
                }
            } else {
                // A received image with neither uri leaves rowView null, so it falls through to
                // the placeholder below.
                if (((ImageMessage) message.getContent()).getLocalUri() != null) {
                    rowView = addTargetImage(((ImageMessage) message.getContent()).getLocalUri());
                } else if (((ImageMessage) message.getContent()).getRemoteUri() != null) {
                    rowView = addTargetImage(((ImageMessage) message.getContent()).getRemoteUri());
                }
            }
        }

        // Unsupported content or an image without any uri gets an empty placeholder
        if (rowView == null) {
            rowView = new View(activity.getApplicationContext());
            return rowView;
        }

        // Only layouts that contain a resend button get the click handler, the status-driven
        // visibility and the spam tip; other rows skip all three.
        if (rowView.findViewById(R.id.message_resend_btn) != null) {
            rowView.findViewById(R.id.message_resend_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // obj carries the whole chat message so the handler has what it needs to
                    // resend; the 50 ms delay lets the click return before the handler runs.
                    android.os.Message msg = new android.os.Message();
                    msg.what = 2;
                    msg.obj = message;
                    handler.sendMessageDelayed(msg, 50);

                }
            });
            // The button shows only for FAILED; a null status or any other status hides it.
            if (message.getSentStatus() != null) {
                if (message.getSentStatus().equals(RongIMClient.SentStatus.FAILED)) {
                    rowView.findViewById(R.id.message_resend_btn).setVisibility(View.VISIBLE);
                } else {
                    rowView.findViewById(R.id.message_resend_btn).setVisibility(View.GONE);
                }
            } else {
                rowView.findViewById(R.id.message_resend_btn).setVisibility(View.GONE);
            }
            // Any status other than SENT, SENDING included, shows the tips while isSpam is true,
            // and only if the layout has both tip views. The row is freshly inflated, so otherwise
            // the tips stay at their layout default.
            if (message.getSentStatus() != null && !message.getSentStatus().equals(RongIMClient.SentStatus.SENT) && isSpam) {
                if (rowView.findViewById(R.id.message_fail_tip) != null && rowView.findViewById(R.id.spamTip) != null) {
                    rowView.findViewById(R.id.message_fail_tip).setVisibility(View.VISIBLE);
                    rowView.findViewById(R.id.spamTip).setVisibility(View.VISIBLE);
                    ((TextView) rowView.findViewById(R.id.spamTip)).setText(spamMessage);
                }
            }
        }

        return rowView;
    }

    /**
     * Builds an own-image row. It loads the uri through the shared ImageLoader and rounds the
     * right-hand corners with radius 90. The avatar shows userImage and opens the route
     * user/<userId>.
     */
    private View addImageMessage(final Uri uri) {
        Log.i("YukiChat", "image url:" + uri.toString());
        View rowView = inflater.inflate(R.layout.element_image_message, null);
        if (uri != null) {
            final ImageView image = (ImageView) rowView.findViewById(R.id.messageImage);
            ImageLoader.getInstance().loadImage(uri.toString(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    // The bitmap is set through runOnUiThread, so the view is touched on the UI
                    // thread whichever thread delivers the callback; with a null activity the
                    // loaded image is dropped.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                image.setImageBitmap(ImageUtil.getRightRoundCornerBitmap(loadedImage, 90));
                            }
                        });
                    }
                }
            });
            final ImageView avatar = (ImageView) rowView.findViewById(R.id.userImage);
            //用户头像
            AvatarLoader.getInstance().displayImage(userImage, avatar);
            //点击打开用户详细信息的activity
            avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Router.sharedRouter().open("user/" + userId);
                }
            });
        }
        return rowView;
    }

    /**
     * Counterpart of addImageMessage for received images: it rounds the left-hand corners, shows
     * the targetImage avatar and routes a click to user/<targetId>. getView calls it only with a
     * non-null uri.
     */
    private View addTargetImage(final Uri uri) {
        View rowView = inflater.inflate(R.layout.element_image_message_target, null);
        final ImageView image = (ImageView) rowView.findViewById(R.id.message);
        ImageLoader.getInstance().loadImage(uri.toString(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            image.setImageBitmap(ImageUtil.getLeftRoundCornerBitmap(loadedImage, 90));
                        }
                    });
                }
            }
        });
        final ImageView avatar = (ImageView) rowView.findViewById(R.id.userImage);
        AvatarLoader.getInstance().displayImage(targetImage, avatar);
        //目标用户的头像点击后会打开目标用户的信息界面
        avatar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Router.sharedRouter().open("user/" + targetId);
            }
        });
        return rowView;
    }

    /**
     * Received text row. The avatar image comes from the message itself, but a click opens
     * user/<targetId>, and the click is attached only when the message carries a user id.
     */
    private View addTargetMessage(final YukiTextMessage msg) {
        View rowView = inflater.inflate(R.layout.element_text_message_target, null);
        TextView view = ((TextView) rowView.findViewById(R.id.message));
        view.setText(msg.getContent());
        ImageView avatar = (ImageView) rowView.findViewById(R.id.userImage);
        AvatarLoader.getInstance().displayImage(msg.getAvatarImage(), avatar);
        if (msg.getUserId() != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Router.sharedRouter().open("user/" + targetId);
                }
            });
        }
        return rowView;
    }

    /**
     * Own text row. The avatar uses the adapter's userImage and opens user/<userId>, again only
     * when the message carries a user id.
     */
    private View addMessage(final YukiTextMessage msg) {
        View rowView = inflater.inflate(R.layout.element_text_message, null);
        final TextView view = ((TextView) rowView.findViewById(R.id.message));
        view.setText(msg.getContent());
        final ImageView avatar = (ImageView) rowView.findViewById(R.id.userImage);
        AvatarLoader.getInstance().displayImage(userImage, avatar);
        if (msg.getUserId() != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Router.sharedRouter().open("user/" + userId);
                }
            });
        }
        return rowView;
    }

    private View addUrlMessage(final YukiURLMessage msg) {
        View rowView = inflater.inflate(R.layout.element_message_url, null);
        // With a tip the line shows its text; without one it is made INVISIBLE, so it still takes
        // its space in the row.
        if (!TextUtils.isEmpty(msg.getTip())) {
            TextView tip = ((TextView) rowView.findViewById(R.id.messageTip));
            tip.setText(msg.getTip());
            rowView.findViewById(R.id.messageTip).setVisibility(View.VISIBLE);
        } else {
            rowView.findViewById(R.id.messageTip).setVisibility(View.INVISIBLE);
        }
        ((ChatBalloonLayout) rowView.findViewById(R.id.message)).update(msg, true);
        // The card opens the url through the application only when a url is present; an empty url
        // leaves the card without a click listener.
        if (!TextUtils.isEmpty(msg.getUrl())) {
            rowView.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String url = msg.getUrl();
                    YukiApplication.getInstance().openUrl(url);
                }
            });
        }
        final ImageView avatar = (ImageView) rowView.findViewById(R.id.userImage);
        AvatarLoader.getInstance().displayImage(userImage, avatar);
        if (msg.getUserId() != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Router.sharedRouter().open("user/" + userId);
                }
            });
        }
        // inflate with a null root gives the view no layout params, so this check normally skips
        // setting the 30-pixel bottom margin.
        if (rowView.getLayoutParams() != null) {
            ((ViewGroup.MarginLayoutParams) rowView.getLayoutParams()).bottomMargin = 30;
        }
        return rowView;
    }

    /**
     * Received URL card. A non-empty tip gets its text without any change to its visibility. Both
     * the avatar image and the click target come from the message's own user image and user id,
     * not from targetImage or targetId.
     */
    private View addUrlTargetMessage(final YukiURLMessage msg) {
        Log.i("YukiChat", "target message:" + msg.getContent() + msg.getUrl() + msg.getUserImage() + "," + msg.getImageUrl() + "," + msg.getTitle());
        View rowView = inflater.inflate(R.layout.element_url_message_target, null);
        if (!TextUtils.isEmpty(msg.getTip())) {
            TextView tip = ((TextView) rowView.findViewById(R.id.messageTip));
            tip.setText(msg.getTip());
        } else {
            rowView.findViewById(R.id.messageTip).setVisibility(View.INVISIBLE);
        }
        ((ChatBalloonLayout) rowView.findViewById(R.id.message)).update(msg, false);
        if (!TextUtils.isEmpty(msg.getUrl())) {
            rowView.findViewById(R.id.message).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String url = msg.getUrl();
                    YukiApplication.getInstance().openUrl(url);
                }
            });
        }
        ImageView avatar = (ImageView) rowView.findViewById(R.id.userImage);
        AvatarLoader.getInstance().displayImage(msg.getUserImage(), avatar);
        if (msg.getUserId() != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Router.sharedRouter().open("user/" + msg.getUserId());
                }
            });
        }
        return rowView;
    }

    /**
     * Used by received image rows and received text rows to open the other user's page.
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setRongIMClient(RongIMClient rongIMClient) {
        this.rongIMClient = rongIMClient;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}

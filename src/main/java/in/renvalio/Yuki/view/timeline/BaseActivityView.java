package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.Map;

/**
 * The frame of a timeline row: the owner and time, the recommended and pinned marks, a text, a
 * part of the row's own kind and the action bar. A row hides itself when its activity cannot be
 * shown.
 */
abstract class BaseActivityView extends LinearLayout {
    private static final int MAX_THUMBNAILS = 4;
    protected UserView userView;
    protected View recommendIcon;
    protected View stickIcon;
    protected HyperlinkTextView contentView;
    protected FrameLayout attachmentView;
    protected ContentActionBar actionView;
    protected Activity activity;

    BaseActivityView(Context context, int attachmentLayout) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.White);
        LayoutInflater.from(context).inflate(R.layout.item_activity, this);
        userView = (UserView) findViewById(R.id.userView);
        recommendIcon = findViewById(R.id.recommendIcon);
        stickIcon = findViewById(R.id.stickIcon);
        contentView = (HyperlinkTextView) findViewById(R.id.contentView);
        attachmentView = (FrameLayout) findViewById(R.id.attachmentView);
        actionView = (ContentActionBar) findViewById(R.id.actionView);
        if (attachmentLayout != 0) {
            LayoutInflater.from(context).inflate(attachmentLayout, attachmentView);
        }
        // Taps go to the list row, not to the text inside it.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Shows the owner, the marks and the text. False (and the row hidden) when the activity has no
     * owner or nothing related.
     */
    protected boolean setUpFrame(Activity activity, long time, String text, boolean showFollowButton) {
        this.activity = activity;
        if (activity == null || activity.getOwnerObject() == null || activity.getRelatedObject() == null) {
            setVisibility(GONE);
            return false;
        }
        setVisibility(VISIBLE);
        User owner = activity.getOwnerObject();
        userView.setUp(owner, time);
        if (showFollowButton) {
            userView.showFollowButton();
        }
        recommendIcon.setVisibility(activity.isRecommended() ? VISIBLE : GONE);
        stickIcon.setVisibility(activity.isSticked() ? VISIBLE : GONE);
        if (text == null || text.length() == 0) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(text, true);
        }
        actionView.setVisibility(VISIBLE);
        return true;
    }

    /**
     * Up to four square thumbnails in the row's own part; none hides that part.
     */
    protected void showThumbnails(Image[] images) {
        attachmentView.removeAllViews();
        if (images == null || images.length == 0) {
            attachmentView.setVisibility(GONE);
            return;
        }
        attachmentView.setVisibility(VISIBLE);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        attachmentView.addView(row);
        int size = DensityUtil.dip2px(getContext(), 72);
        int margin = DensityUtil.dip2px(getContext(), 4);
        for (int i = 0; i < Math.min(images.length, MAX_THUMBNAILS); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.color.PlaceholderBackground);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(0, margin, margin, 0);
            row.addView(imageView, params);
            ImageLoader.getInstance().displayImage(images[i].getUrl(size, size), imageView);
        }
    }

    /**
     * Opens the repost screen for the current activity.
     */
    protected final OnClickListener onRepostClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(getContext(), RepostActivityActivity.class);
            intent.putExtra("activityId", activity.get_id());
            getContext().startActivity(intent);
        }
    };

    /**
     * The related object of the kinds that the data layer keeps as parsed JSON.
     */
    @SuppressWarnings("unchecked")
    protected static Map<String, Object> relatedMap(Activity activity) {
        Object related = activity.getRelatedObject();
        return related instanceof Map ? (Map<String, Object>) related : null;
    }

    protected static String string(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    protected static <T> T convert(Object value, Class<T> type) {
        return value == null ? null : JSONUtil.<T>toObject(value, type);
    }
}

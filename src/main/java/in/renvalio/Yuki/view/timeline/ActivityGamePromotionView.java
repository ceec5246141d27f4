package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Activity;

import java.util.Map;

/**
 * Timeline row that promotes a game (type 10012): its picture, title and text; a tap opens its
 * "url".
 */
public class ActivityGamePromotionView extends BaseActivityView {
    private final ImageView coverView;
    private final TextView titleView;

    public ActivityGamePromotionView(Context context) {
        super(context, R.layout.include_activity_media);
        coverView = (ImageView) findViewById(R.id.coverImageView);
        titleView = (TextView) findViewById(R.id.titleTextView);
    }

    public void setUp(Activity activity, boolean showFollowButton) {
        setUpGame(this, activity, showFollowButton);
    }

    /**
     * Shared with the game gift row, whose related object has the same keys.
     */
    static void setUpGame(BaseActivityView view, Activity activity, boolean showFollowButton) {
        final Map<String, Object> game = activity == null ? null : relatedMap(activity);
        if (game == null || !view.setUpFrame(activity, activity.getPostedTime(), string(game, "content"), showFollowButton)) {
            view.setVisibility(GONE);
            return;
        }
        ((TextView) view.findViewById(R.id.titleTextView)).setText(string(game, "title"));
        ImageView cover = (ImageView) view.findViewById(R.id.coverImageView);
        cover.setImageDrawable(null);
        if (!TextUtils.isEmpty(string(game, "imageUrl"))) {
            ImageLoader.getInstance().displayImage(string(game, "imageUrl"), cover);
        }
        view.actionView.setVisibility(GONE);
        view.attachmentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = string(game, "url");
                if (!TextUtils.isEmpty(url)) {
                    YukiApplication.getInstance().openUrl(url);
                }
            }
        });
    }
}

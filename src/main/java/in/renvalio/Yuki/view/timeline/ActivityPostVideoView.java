package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.Ep;

/**
 * Timeline row of a video that a user posted (type 10009): its cover and title.
 */
public class ActivityPostVideoView extends BaseActivityView {
    private final ImageView coverView;
    private final TextView titleView;

    public ActivityPostVideoView(Context context) {
        super(context, R.layout.include_activity_media);
        coverView = (ImageView) findViewById(R.id.coverImageView);
        titleView = (TextView) findViewById(R.id.titleTextView);
    }

    public void setUp(Activity activity, boolean showFollowButton) {
        Ep ep = activity == null ? null : convert(activity.getRelatedObject(), Ep.class);
        if (ep == null) {
            setVisibility(GONE);
            return;
        }
        if (!setUpFrame(activity, activity.getPostedTime(), getContext().getString(R.string.postedVideo), showFollowButton)) {
            return;
        }
        titleView.setText(ep.getTitle());
        coverView.setImageDrawable(null);
        if (ep.getImage() != null) {
            ImageLoader.getInstance().displayImage(ep.getImage().getUrl(), coverView);
        }
        actionView.setVisibility(GONE);
    }
}

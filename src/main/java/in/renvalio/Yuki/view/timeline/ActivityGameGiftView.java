package in.renvalio.Yuki.view.timeline;

import android.content.Context;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Activity;

/**
 * Timeline row that offers a game gift (type 10013): its picture, title and text; a tap opens its
 * "url", where the gift is claimed.
 */
public class ActivityGameGiftView extends BaseActivityView {

    public ActivityGameGiftView(Context context) {
        super(context, R.layout.include_activity_media);
    }

    public void setUp(Activity activity, boolean showFollowButton) {
        ActivityGamePromotionView.setUpGame(this, activity, showFollowButton);
    }
}

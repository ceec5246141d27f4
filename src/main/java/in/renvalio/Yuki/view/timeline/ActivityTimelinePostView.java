package in.renvalio.Yuki.view.timeline;

import android.content.Context;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.TimelinePost;

/**
 * Timeline row of a post written on the timeline (type 10010): its text and images.
 */
public class ActivityTimelinePostView extends BaseActivityView {

    public ActivityTimelinePostView(Context context) {
        super(context, 0);
    }

    public void setUp(Activity activity, boolean showFollowButton) {
        if (activity == null || !(activity.getRelatedObject() instanceof TimelinePost)) {
            setVisibility(GONE);
            return;
        }
        TimelinePost post = (TimelinePost) activity.getRelatedObject();
        if (!setUpFrame(activity, activity.getPostedTime(), post.getContent(), showFollowButton)) {
            return;
        }
        showThumbnails(post.getImages());
        actionView.setVisibility(GONE);
    }
}

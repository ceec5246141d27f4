package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.CommentReplyActivity;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.view.HyperlinkTextView;

import java.util.Map;

/**
 * Timeline row of a repost (type 10011). Its related object holds the reposter's words under
 * "content" and the reposted activity under "activity"; the reposted activity shows as a quote
 * that opens it.
 */
public class ActivityRepostView extends BaseActivityView {
    private final HyperlinkTextView originView;

    public ActivityRepostView(Context context) {
        super(context, R.layout.include_activity_origin);
        originView = (HyperlinkTextView) findViewById(R.id.originView);
    }

    /**
     * showOrigin shows the quote of the reposted activity.
     */
    public void setUp(Activity activity, boolean showFollowButton, boolean showOrigin) {
        Map<String, Object> related = activity == null ? null : relatedMap(activity);
        if (!setUpFrame(activity, activity == null ? 0 : activity.getPostedTime(),
                string(related, "content"), showFollowButton)) {
            return;
        }
        final Activity origin = convert(related == null ? null : related.get("activity"), Activity.class);
        if (showOrigin && origin != null && origin.getRelatedObject() != null) {
            attachmentView.setVisibility(VISIBLE);
            String owner = origin.getOwnerObject() == null ? "" : "@" + origin.getOwnerObject().getNickname() + ": ";
            originView.setText(owner + textOf(origin), true);
            attachmentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(origin);
                }
            });
        } else {
            attachmentView.setVisibility(GONE);
        }
        actionView.setVisibility(GONE);
    }

    private static String textOf(Activity origin) {
        Object related = origin.getRelatedObject();
        if (related instanceof EpComment) {
            return ((EpComment) related).getContent(true);
        } else if (related instanceof Topic) {
            return ((Topic) related).getContent();
        } else if (related instanceof TimelinePost) {
            return ((TimelinePost) related).getContent();
        }
        String title = related instanceof Map ? string(relatedMap(origin), "title") : null;
        return title == null ? "" : title;
    }

    private void open(Activity origin) {
        Object related = origin.getRelatedObject();
        if (related instanceof EpComment) {
            Intent intent = new Intent(getContext(), CommentReplyActivity.class);
            intent.putExtra("commentId", ((EpComment) related).get_id());
            getContext().startActivity(intent);
        } else if (related instanceof Topic) {
            Intent intent = new Intent(getContext(), TopicActivity.class);
            intent.putExtra("topicId", ((Topic) related).get_id());
            intent.putExtra("source", "timeline");
            getContext().startActivity(intent);
        } else if (related instanceof TimelinePost) {
            Router.sharedRouter().open("post/" + ((TimelinePost) related).get_id());
        }
    }
}

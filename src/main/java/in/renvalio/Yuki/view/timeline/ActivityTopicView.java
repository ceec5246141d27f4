package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import in.renvalio.Yuki.api.TopicUnvoteApi;
import in.renvalio.Yuki.api.TopicVoteApi;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.network.NetworkMgr;

/**
 * Timeline row of a group topic (type 10002): its text, thumbnails of its images and votes,
 * replies (the topic screen) and reposts.
 */
public class ActivityTopicView extends BaseActivityView {
    public ActivityTopicView(Context context) {
        super(context, 0);
    }

    public void setUp(Activity activity, boolean showFollowButton) {
        if (activity == null || !(activity.getRelatedObject() instanceof Topic)) {
            setVisibility(GONE);
            return;
        }
        Topic topic = (Topic) activity.getRelatedObject();
        if (!setUpFrame(activity, topic.getInsertedTime(), topic.getContent(), showFollowButton)) {
            return;
        }
        if (topic.getGroup() != null) {
            userView.setUp(activity.getOwnerObject(),
                    TimeUtils.format(topic.getInsertedTime())
                            + " 发表在#" + topic.getGroup().getName() + "#");
            if (showFollowButton) {
                userView.showFollowButton();
            }
        }
        showThumbnails(topic.getImages());
        renderActions(topic);
    }

    private void renderActions(Topic topic) {
        actionView.setVote(topic.getVoteCount(), topic.getVoted(), onVoteClick)
                .setComment(topic.getReplyCount(), onCommentClick)
                .setRepost(activity.getRepostCount(), onRepostClick);
    }

    private final OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DataReader.getInstance().getCurrentUser() == null) {
                LoginReminderWindow.init((android.app.Activity) getContext()).show();
                return;
            }
            Topic topic = (Topic) activity.getRelatedObject();
            AbsApi<Topic> api = topic.getVoted() ? new TopicUnvoteApi(topic.get_id()) : new TopicVoteApi(topic.get_id());
            topic.setVoteCount(topic.getVoteCount() + (topic.getVoted() ? -1 : 1));
            topic.setVoted(!topic.getVoted());
            NetworkMgr.getInstance().startSync(api);
            renderActions(topic);
        }
    };

    private final OnClickListener onCommentClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Topic topic = (Topic) activity.getRelatedObject();
            Intent intent = new Intent(getContext(), TopicActivity.class);
            intent.putExtra("topicId", topic.get_id());
            intent.putExtra("source", "timeline");
            getContext().startActivity(intent);
        }
    };
}

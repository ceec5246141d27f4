/*
 * Renders one timeline entry whose related object is an EpComment. setUp stores the Activity and
 * hides the whole view unless it is type 10001 with both an owner and a related object; otherwise
 * it fills the user header, badges, text, linked episode and action bar. The three click listeners
 * read the stored activity when tapped, so they act on whatever setUp last received. Comment and
 * repost taps start other screens with ids as extras, while a vote tap toggles the vote through
 * EpCommentAPI and updates the comment's local state and the action bar at once.
 */
package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SimpleVoteApiListener;
import in.renvalio.Yuki.app.EpCommentActivity;
import in.renvalio.Yuki.app.repost.RepostActivityActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ContentActionBar;
import in.renvalio.Yuki.view.HyperlinkTextView;
import in.renvalio.Yuki.view.UserView;

public class ActivityVideoCommentView extends RelativeLayout {

    @Bind(R.id.userView)
    UserView userView;
    @Bind(R.id.recommendIcon)
    View recommendIcon;
    @Bind(R.id.stickIcon)
    View stickIcon;
    @Bind(R.id.contentView)
    HyperlinkTextView contentView;
    @Bind(R.id.relatedVideoView)
    RelatedVideoView relatedVideoView;
    @Bind(R.id.actionView)
    ContentActionBar actionView;

    /**
     * Holds the last value passed to setUp, even null or a rejected activity; the listeners read
     * it at click time rather than capturing it.
     */
    private Activity activity;

    public ActivityVideoCommentView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityVideoCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityVideoCommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Inflation must come before ButterKnife.bind, because the bound ids live in the inflated
     * layout. Blocking descendant focus keeps focus on this layout instead of its child views.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_activity_video_comment, this);
        ButterKnife.bind(this, this);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public void setUp(Activity activity, boolean showFollowButton) {
        this.activity = activity;
        // Anything that is not type 10001, or lacks an owner or related object, hides the view and
        // skips binding, so the EpComment cast below only runs on accepted activities.
        if (activity == null || activity.getType() != 10001
                || activity.getOwnerObject() == null || activity.getRelatedObject() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        User user = activity.getOwnerObject();
        EpComment comment = (EpComment) activity.getRelatedObject();

        userView.setUp(user, comment.getInsertedTime());
        recommendIcon.setVisibility(activity.isRecommended() ? VISIBLE : GONE);
        stickIcon.setVisibility(activity.isSticked() ? VISIBLE : GONE);
        contentView.setText(comment.getContent(true), true);
        // When the comment has no episode the related-video block is hidden; otherwise
        // RelatedVideoView.setUp receives the episode.
        if (comment.getEp() != null) {
            relatedVideoView.setUp(comment.getEp());
        } else {
            relatedVideoView.setVisibility(GONE);
        }
        // The action bar mixes sources: vote and reply counts come from the comment, but the
        // repost count comes from the activity.
        actionView.setVote(comment.getVoteCount(), comment.isVoted(), onVoteClick)
                .setComment(comment.getReplyCount(), onCommentClick)
                .setRepost(activity.getRepostCount(), onRepostClick);

        if (showFollowButton) {
            userView.showFollowButton();
        }
    }

    private OnClickListener onCommentClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity == null) {
                return;
            }
            EpComment comment = (EpComment) activity.getRelatedObject();
            Intent intent = new Intent(getContext(), EpCommentActivity.class);
            // EpCommentActivity receives the comment id, a flag to show the keyboard and the
            // source tag "timeline".
            intent.putExtra("commentId", comment.get_id());
            intent.putExtra("showKeyboard", true);
            intent.putExtra("source", "timeline");
            getContext().startActivity(intent);
        }
    };

    /**
     * Updates local state without waiting for the request. For example, with 5 votes and voted
     * true, a tap sends unvote, sets voted false and the count to 4, then redraws the vote control
     * with this same listener.
     */
    private OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (activity == null) {
                return;
            }

            EpComment comment = (EpComment) activity.getRelatedObject();
            EpCommentAPI api = RetrofitAdapter.getInstance(true).create(EpCommentAPI.class);
            if (comment.isVoted()) {
                api.unvote(comment.get_id(), "timeline", new SimpleApiListener<>());
                comment.setVoted(false);
                comment.setVoteCount(comment.getVoteCount()-1);
            } else {
                api.vote(comment.get_id(), "timeline", new SimpleVoteApiListener<>());
                comment.setVoted(true);
                comment.setVoteCount(comment.getVoteCount()+1);
            }

            actionView.setVote(comment.getVoteCount(), comment.isVoted(), this);
        }
    };

    private OnClickListener onRepostClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getContext(), RepostActivityActivity.class);
            intent.putExtra("activityId", activity.get_id());
            getContext().startActivity(intent);
        }
    };
}

package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SimpleVoteApiListener;
import in.renvalio.Yuki.app.CommentReplyActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Episode;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.misc.StringUtil;

/**
 * Timeline row of a comment on an anime episode (type 10001): the comment, the episode it is
 * about (opens the anime) and votes, replies (the comment screen) and reposts.
 */
public class ActivityEpCommentView extends BaseActivityView {
    private final View epModule;
    private final ImageView epImage;
    private final TextView epName;
    private final TextView epDesc;

    public ActivityEpCommentView(Context context) {
        super(context, R.layout.include_ep_module);
        epModule = findViewById(R.id.epModule);
        epImage = (ImageView) findViewById(R.id.epImage);
        epName = (TextView) findViewById(R.id.epName);
        epDesc = (TextView) findViewById(R.id.epDesc);
    }

    public void setUp(Activity activity, boolean showFollowButton) {
        if (activity == null || activity.getType() != 10001
                || !(activity.getRelatedObject() instanceof EpComment)) {
            setVisibility(GONE);
            return;
        }
        final EpComment comment = (EpComment) activity.getRelatedObject();
        if (!setUpFrame(activity, comment.getInsertedTime(), comment.getContent(true), showFollowButton)) {
            return;
        }
        final Episode ep = comment.getEp();
        if (ep != null) {
            epModule.setVisibility(VISIBLE);
            epName.setText(ep.getAnimeName() + " EP" + ep.getNumber());
            epDesc.setText(ep.getAnimeCategoryNames() == null ? "" : StringUtil.implode(ep.getAnimeCategoryNames(), " / "));
            epImage.setImageDrawable(null);
            if (!TextUtils.isEmpty(ep.getAnimeImageUrl())) {
                ImageLoader.getInstance().displayImage(ep.getAnimeImageUrl(), epImage);
            }
            epModule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.sharedRouter().open("anime/" + ep.getAnimeId());
                }
            });
        } else {
            epModule.setVisibility(GONE);
        }
        renderActions(comment);
    }

    private void renderActions(EpComment comment) {
        actionView.setVote(comment.getVoteCount(), comment.isVoted(), onVoteClick)
                .setComment(comment.getReplyCount(), onCommentClick)
                .setRepost(activity.getRepostCount(), onRepostClick);
    }

    private final OnClickListener onVoteClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DataReader.getInstance().getCurrentUser() == null) {
                LoginReminderWindow.init((android.app.Activity) getContext()).show();
                return;
            }
            EpComment comment = (EpComment) activity.getRelatedObject();
            EpCommentAPI api = RetrofitAdapter.getInstance(true).create(EpCommentAPI.class);
            if (comment.isVoted()) {
                api.unvote(comment.get_id(), "timeline", new SimpleApiListener<>());
                comment.setVoted(false);
                comment.setVoteCount(comment.getVoteCount() - 1);
            } else {
                api.vote(comment.get_id(), "timeline", new SimpleVoteApiListener<>());
                comment.setVoted(true);
                comment.setVoteCount(comment.getVoteCount() + 1);
            }
            TrackUtil.trackEvent("timeline", comment.isVoted() ? "comment.vote" : "comment.unvote");
            renderActions(comment);
        }
    };

    private final OnClickListener onCommentClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            EpComment comment = (EpComment) activity.getRelatedObject();
            Intent intent = new Intent(getContext(), CommentReplyActivity.class);
            intent.putExtra("commentId", comment.get_id());
            intent.putExtra("TAG", "timeline");
            getContext().startActivity(intent);
        }
    };
}

/*
 * Shows one reply with its author, text, the reply it answers, attached images and a vote toggle.
 * setUp stores the reply, fills the child views and draws the vote state, and this view itself is
 * the vote button's click listener. A vote tap changes the stored reply's count and voted flag at
 * once and redraws, sending the request without waiting for or using its result.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ReplyAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.api.SimpleVoteApiListener;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.Yuki.data.User;

public class ReplyView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.userView)
    UserView userView;
    @Bind(R.id.textView)
    HyperlinkTextView textView;
    @Bind(R.id.voteView)
    TextView voteView;
    @Bind(R.id.relatedReplyView)
    HyperlinkTextView relatedReplyView;
    @Bind(R.id.imageGridView)
    ImageGridView imageGridView;
    @Bind(R.id.bottomBorder)
    View bottomBorder;
    @Bind(R.id.seperateLine)
    View seperateLine;
    private Reply reply;

    public ReplyView(Context context) {
        super(context);
        init(context);
    }

    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReplyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_reply, this);
        ButterKnife.bind(this);
    }

    /**
     * The reply may be null: the quoted reply and image grid are then hidden and the vote view is
     * left as it was.
     */
    public void setUp(User user, String subTitle, String text, Reply reply, boolean showSeperate) {
        this.reply = reply;

        userView.setUp(user, subTitle);
        textView.setText(text);
        if (reply != null && reply.getRelatedReply() != null && reply.getRelatedReply().getUser() != null) {
            // Shown as "@nickname:content", only when the answered reply and its user both exist.
            String content = "@" + reply.getRelatedReply().getUser().getNickname() + ":" + reply.getRelatedReply().getContent();
            relatedReplyView.setText(content);
            relatedReplyView.setVisibility(VISIBLE);
        } else {
            relatedReplyView.setVisibility(GONE);
        }
        if (reply != null && reply.getImages() != null && reply.getImages().length != 0) {
            imageGridView.setVisibility(VISIBLE);
            imageGridView.setUp(reply);
        } else {
            imageGridView.setVisibility(GONE);
        }
        // Exactly one of the separator line and the bottom border is visible; INVISIBLE keeps the
        // hidden one's space in the layout.
        seperateLine.setVisibility(showSeperate ? VISIBLE : INVISIBLE);
        bottomBorder.setVisibility(!showSeperate ? VISIBLE : INVISIBLE);

        renderVote();
    }

    private void renderVote() {
        if (reply != null) {
            voteView.setSelected(reply.isVoted());
            // A zero count shows a single space rather than 0.
            voteView.setText(reply.getVoteCount() == 0 ? " " : String.valueOf(reply.getVoteCount()));
            voteView.setTextColor(getResources().getColor(reply.isVoted() ? R.color.Red : R.color.LightLightGray));
            voteView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Signed-out users are sent to the login screen, which needs the context to be an
        // Activity.
        if (reply != null) {
            if (User.current() == null) {
                LoginActivity.show((Activity) getContext(), "登录后才能回复哦~");
            } else {
                ReplyAPI replyAPI = RetrofitAdapter.getInstance().create(ReplyAPI.class);
                // The selected state, set from isVoted in renderVote, decides between unvote and
                // vote. Example: with 4 votes and not voted, a tap sends vote, sets the count to
                // 5, marks the reply voted and redraws the count in red.
                if (voteView.isSelected()) {
                    replyAPI.unvote(reply.get_id(), new SimpleApiListener<>());
                    reply.setVoteCount(reply.getVoteCount() - 1);
                } else {
                    replyAPI.vote(reply.get_id(), new SimpleVoteApiListener<>());
                    reply.setVoteCount(reply.getVoteCount() + 1);
                }
                reply.setVoted(!reply.isVoted());
                renderVote();
            }
        }
    }
}

package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * The bar under a post: votes, replies and reposts, each with its count and action. The setters
 * return the bar so that a row can chain them.
 */
public class ContentActionBar extends LinearLayout {
    private TextView voteView;
    private TextView commentView;
    private TextView repostView;

    public ContentActionBar(Context context) {
        super(context);
        init(context);
    }

    public ContentActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_content_action_bar, this);
        voteView = (TextView) findViewById(R.id.voteView);
        commentView = (TextView) findViewById(R.id.commentView);
        repostView = (TextView) findViewById(R.id.repostView);
    }

    /**
     * A voted post shows the vote in its selected state.
     */
    public ContentActionBar setVote(int count, boolean voted, OnClickListener listener) {
        voteView.setSelected(voted);
        voteView.setText(getContext().getString(R.string.actionVote, count));
        voteView.setOnClickListener(listener);
        return this;
    }

    public ContentActionBar setComment(int count, OnClickListener listener) {
        commentView.setText(getContext().getString(R.string.actionComment, count));
        commentView.setOnClickListener(listener);
        return this;
    }

    public ContentActionBar setRepost(int count, OnClickListener listener) {
        repostView.setText(getContext().getString(R.string.actionRepost, count));
        repostView.setOnClickListener(listener);
        return this;
    }
}

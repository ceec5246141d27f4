/*
 * Renders one comment of an Ep as a row with avatar, name, time, content, reply and vote counts,
 * an optional stamp image and one of three separator lines. setUp is the entry point: it hides the
 * row for a null or undisplayable comment, and otherwise fills every view, rewrites the link spans
 * and installs click handlers for voting and for opening the comment. A successful vote or unvote
 * changes the comment's vote fields in place and reruns setUp with the same arguments to redraw
 * the row. Taps on hotSepLine open the comment list for the Ep stored by the last setUp.
 */
package in.renvalio.Yuki.view.ep;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.EpCommentAPI;
import in.renvalio.Yuki.app.EpCommentActivity;
import in.renvalio.Yuki.app.EpCommentListActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.TextButtonView;
import in.renvalio.Yuki.widget.LinkifiedTextView;

public class EpCommentSimpleView extends RelativeLayout {
    /**
     * Maximum number of content characters shown before the text is cut and followed by an
     * ellipsis and a detail link.
     */
    private static final int CONTENT_LENGTH_LIMIT = 80;

    @Bind(R.id.userImage)
    CircleImageView userImage;
    @Bind(R.id.userName)
    TextView userName;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.contentView)
    LinkifiedTextView contentView;
    @Bind(R.id.commentText)
    TextButtonView commentText;
    @Bind(R.id.diggText)
    TextButtonView diggText;
    @Bind(R.id.bottomSepLine)
    View bottomSepLine;
    @Bind(R.id.bottomLine)
    View bottomLine;
    @Bind(R.id.hotSepLine)
    View hotSepLine;

    @Bind(R.id.stampImageView)
    ImageView stampImageView;

    private Ep ep;

    @OnClick(R.id.hotSepLine)
    void showHotCommentList() {
        Intent intent = new Intent(getContext(), EpCommentListActivity.class);
        intent.putExtra("epId", ep.getId());
        getContext().startActivity(intent);
    }

    public EpCommentSimpleView(Context context) {
        super(context);
        init(context);
    }

    public EpCommentSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpCommentSimpleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_comment_simple, this);
        ButterKnife.bind(this, this);
    }


    /**
     * position is zero-based, while total and hotCommentsCount are counts.
     */
    public void setUp(final EpComment comment, final int position, final int total, int hotCommentsCount, Ep ep) {
        // An invalid comment hides the whole row and returns before any view or the stored ep is
        // touched.
        if(comment == null || !comment.validForDisplay(User.current())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // stamp image
        if(comment.getStamp() != null && comment.getStamp().getImageUrl() != null) {
            stampImageView.setVisibility(VISIBLE);

            ImageDisplayHelper.displayImage(comment.getStamp().getImageUrl(), stampImageView);
        } else {
            stampImageView.setVisibility(GONE);
        }

        this.ep = ep;

        // Exactly one separator is shown. The hot-list check comes first: with hotCommentsCount 3
        // and total 10, position 2 shows hotSepLine, position 9 shows bottomLine, and any other
        // position shows bottomSepLine. If both counts equal position + 1, hotSepLine wins.
        if (position + 1 == hotCommentsCount) {
            bottomLine.setVisibility(GONE);
            bottomSepLine.setVisibility(GONE);
            hotSepLine.setVisibility(VISIBLE);
        } else if (position + 1 == total) {
            bottomLine.setVisibility(VISIBLE);
            bottomSepLine.setVisibility(GONE);
            hotSepLine.setVisibility(GONE);
        } else {
            bottomLine.setVisibility(GONE);
            bottomSepLine.setVisibility(VISIBLE);
            hotSepLine.setVisibility(GONE);
        }

        ImageDisplayHelper.displayAvatar(comment.getUser(), userImage, 100);

        userName.setText(comment.getUser().getNickname());
        time.setText(comment.getFormattedInsertedTime());
        contentView.setText(getContentSpannable(comment));
        // The text is read back from contentView and copied into a SpannableString so its
        // URLSpans, including the detail link from getContentSpannable, can be swapped in place.
        SpannableString commentSpan = new SpannableString(contentView.getText());
        URLSpan spans[] = commentSpan.getSpans(0, commentSpan.length(), URLSpan.class);

				for (URLSpan span : spans) {
					int start = commentSpan.getSpanStart(span);
					int end = commentSpan.getSpanEnd(span);
					int flags = commentSpan.getSpanFlags(span);
					// Each URLSpan is removed before its replacement is set over the same start,
					// end and flags, so the range ends up carrying one NoUnderLineClickableSpan
					// with the same URL rather than two spans.
					commentSpan.removeSpan(span);
					URLSpan myUrlSpan = new NoUnderLineClickableSpan(span.getURL());
					commentSpan.setSpan(myUrlSpan, start, end, flags);
				}
				contentView.setText(commentSpan);
				contentView.setLinkTextColor(getResources().getColor(R.color.Orange));

        commentText.setText(String.valueOf(comment.getReplyCount()));
        diggText.setText(String.valueOf(comment.getVoteCount()));
        diggText.setSelected(comment.isVoted());
        diggText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user is required; without one, the tap only opens the login reminder
                // and no request is sent.
                if (DataReader.getInstance().getCurrentUser() != null) {
                    BaseApiListener<Vote> cb = new BaseApiListener<Vote>() {
                        @Override
                        protected void onApiSuccess(Vote vote) {
                            // The increment is read before the flag flips: voteCount 4 with voted
                            // false becomes 5 with voted true, and the reverse takes 5 back to 4.
                            int incr = comment.isVoted() ? -1 : 1;
                            comment.setVoteCount(comment.getVoteCount() + incr);
                            comment.setVoted(! comment.isVoted());

                            // Rerunning setUp redraws the counts and selected state and replaces
                            // the click listeners with new ones bound to the same comment.
                            EpCommentSimpleView.this.setUp(comment, position, total, hotCommentsCount, ep);

                            Toast.makeText(YukiApplication.getInstance(), YukiApplication.getInstance().isVoteCoinflag() ? "已点赞并投食 1 个菓子" : "点赞成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            // A failure shows a toast only when a non-empty description came back;
                            // otherwise it is silent.
                            if(message != null && !TextUtils.isEmpty(message.getDescription())) {
                                Toast.makeText(YukiApplication.getInstance(), message.getDescription(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    // The request follows the voted state at tap time: a voted comment is unvoted
                    // and any other is voted, both with an empty second argument and the same
                    // callback.
                    if (comment.isVoted()) {
                        RetrofitAdapter.getInstance(true).create(EpCommentAPI.class).unvote(comment.get_id(), "", cb);
                    } else {
                        RetrofitAdapter.getInstance(true).create(EpCommentAPI.class).vote(comment.get_id(), "", cb);
                    }
                } else {
                    LoginReminderWindow.init((Activity) getContext()).show("登录后才能点赞哦~");
                }

            }
        });
        
        // Tapping anywhere else on the row opens the single comment screen with this comment's id
        // and episodePage set to false.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EpCommentActivity.class);
                intent.putExtra("commentId", comment.get_id());
				intent.putExtra("episodePage", false);
                getContext().startActivity(intent);
            }
        });

        invalidate();
    }

    private SpannableStringBuilder getContentSpannable(EpComment comment) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only content longer than the limit is cut. For 81 characters, the first 80 are kept,
        // then "...", then the detail label, whose URLSpan points at this comment's id. Content of
        // 80 characters or fewer is appended whole.
        if (comment.getContent().length() > CONTENT_LENGTH_LIMIT) {
            SpannableString detailStr = new SpannableString("[详细]");
            URLSpan detailSpan = new URLSpan("pudding://comment/" + comment.get_id());
            detailStr.setSpan(detailSpan, 0, detailStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            try {
                builder.append(comment.getContent().subSequence(0, CONTENT_LENGTH_LIMIT)).append("...").append(detailStr);
            } catch (Throwable e) {
            }
        } else {
            builder.append(comment.getContent());
        }
        return builder;
    }
}

package in.renvalio.Yuki.app;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.CommentUnvoteApi;
import in.renvalio.Yuki.api.CommentVoteApi;
import in.renvalio.Yuki.data.CommentVote;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Episode;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Rows of episode comments: author, time, linkified content, a vote button and the reply count.
 * Lists that mix the episodes of an anime also name the episode of each comment.
 */
public class EpisodeCommentAdapter extends BaseAdapter implements IHHListAdapter<EpComment> {
    private final Activity activity;
    private final boolean showEpisode;
    private List<EpComment> data;
    private String animeId;
    private String TAG = "ep.comment";

    public EpisodeCommentAdapter(Activity activity) {
        this(activity, false);
    }

    public EpisodeCommentAdapter(Activity activity, boolean showEpisode) {
        this.activity = activity;
        this.showEpisode = showEpisode;
    }

    /**
     * The anime the comments belong to; it labels the vote events.
     */
    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    /**
     * Tracking category of the row events.
     */
    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.comment_list_item, parent, false);
            holder = new ViewHolder();
            holder.userImage = (CircleImageView) convertView.findViewById(R.id.userImage);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.diggView = convertView.findViewById(R.id.diggView);
            holder.diggIcon = (ImageView) convertView.findViewById(R.id.diggIcon);
            holder.diggText = (TextView) convertView.findViewById(R.id.diggText);
            holder.commentText = (TextView) convertView.findViewById(R.id.commentText);
            holder.epModule = convertView.findViewById(R.id.epModule);
            holder.epName = (TextView) convertView.findViewById(R.id.epName);
            convertView.findViewById(R.id.imageContainer).setVisibility(View.GONE);
            convertView.findViewById(R.id.epImage).setVisibility(View.GONE);
            convertView.findViewById(R.id.epDesc).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EpComment comment = data.get(position);
        holder.userImage.setImageResource(R.drawable.global_avatar);
        holder.userImage.setTag(R.id.name, TAG);
        AvatarLoader.getInstance().displayAvatar(comment.getUser(), holder.userImage,
                DensityUtil.dip2px(activity, 32));
        holder.userName.setText(comment.getUser() == null ? "" : comment.getUser().getNickname());
        holder.time.setText(TimeUtils.format(comment.getInsertedTime()));
        setContent(holder.content, comment.getContent());
        holder.commentText.setText(String.valueOf(comment.getReplyCount()));

        holder.diggIcon.setSelected(comment.isVoted());
        holder.diggText.setText(String.valueOf(comment.getVoteCount()));
        final ViewHolder voteHolder = holder;
        holder.diggView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(comment, voteHolder);
            }
        });

        Episode ep = comment.getEp();
        if (showEpisode && ep != null) {
            holder.epModule.setVisibility(View.VISIBLE);
            holder.epName.setText(ep.getAnimeName() + " EP" + ep.getNumber());
        } else {
            holder.epModule.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Web links and #hashtags# become links without underline; a hashtag opens the comment
     * search.
     */
    private void setContent(TextView view, String content) {
        String text = content == null ? "" : content.replace("＃", "#");
        view.setText(text);
        if (text.contains("http://") || text.contains("https://")) {
            Linkify.addLinks(view, Linkify.WEB_URLS);
        }
        if (!text.contains("/")) {
            Linkify.addLinks(view, Pattern.compile("#([^\\\\#|.]+)#"), "pudding://comment/search/");
        }
        SpannableString span = new SpannableString(view.getText());
        for (URLSpan urlSpan : span.getSpans(0, span.length(), URLSpan.class)) {
            int start = span.getSpanStart(urlSpan);
            int end = span.getSpanEnd(urlSpan);
            int flags = span.getSpanFlags(urlSpan);
            span.removeSpan(urlSpan);
            span.setSpan(new NoUnderLineClickableSpan(urlSpan.getURL()), start, end, flags);
        }
        view.setText(span);
        view.setLinkTextColor(activity.getResources().getColor(R.color.Orange));
    }

    /**
     * Logged out: the login reminder. Otherwise the vote flips at once and the request follows.
     */
    private void vote(EpComment comment, ViewHolder holder) {
        if (DataReader.getInstance().getCurrentUser() == null) {
            TrackUtil.trackEvent(TAG, "vote.click_not.login");
            LoginReminderWindow.init(activity).show();
            return;
        }
        AbsApi<CommentVote> api;
        if (comment.isVoted()) {
            api = new CommentUnvoteApi(comment.get_id());
            comment.setVoted(false);
            comment.setVoteCount(comment.getVoteCount() - 1);
            TrackUtil.trackEvent(TAG, "unvote.click", animeId, 0L);
        } else {
            api = new CommentVoteApi(comment.get_id());
            comment.setVoted(true);
            comment.setVoteCount(comment.getVoteCount() + 1);
            TrackUtil.trackEvent(TAG, "vote.click", animeId, 0L);
        }
        holder.diggIcon.setSelected(comment.isVoted());
        holder.diggText.setText(String.valueOf(comment.getVoteCount()));
        NetworkMgr.getInstance().startSync(api);
    }

    @Override
    public List<EpComment> getListData() {
        return data == null ? new ArrayList<EpComment>() : data;
    }

    @Override
    public boolean setListData(List<EpComment> data) {
        this.data = data;
        notifyDataSetChanged();
        return true;
    }

    private static class ViewHolder {
        CircleImageView userImage;
        TextView userName;
        TextView time;
        TextView content;
        View diggView;
        ImageView diggIcon;
        TextView diggText;
        TextView commentText;
        View epModule;
        TextView epName;
    }
}

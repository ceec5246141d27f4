package in.renvalio.Yuki.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Episode comments, one row each: author, time, text, vote and reply counts, and, in a list of a
 * whole anime's comments (showEpisode), the episode the comment is on. A tap on an avatar opens
 * its user and is tracked under the TAG category ("ep.comment" unless set), labelled with the
 * anime id when one is set.
 */
public class EpisodeCommentAdapter extends BaseAdapter implements IHHListAdapter<EpComment> {
    private final Activity activity;
    private final boolean showEpisode;
    private List<EpComment> comments = new ArrayList<EpComment>();
    private String animeId;
    private String TAG = "ep.comment";

    public EpisodeCommentAdapter(Activity activity) {
        this(activity, false);
    }

    public EpisodeCommentAdapter(Activity activity, boolean showEpisode) {
        this.activity = activity;
        this.showEpisode = showEpisode;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public List<EpComment> getListData() {
        return comments;
    }

    @Override
    public boolean setListData(List<EpComment> data) {
        comments = new ArrayList<EpComment>(data);
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public EpComment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.element_episode_comment, parent, false);
        final EpComment comment = getItem(position);
        final User user = comment.getUser();

        ImageView avatar = (ImageView) row.findViewById(R.id.userImage);
        avatar.setImageResource(R.drawable.global_avatar);
        AvatarLoader.getInstance().displayAvatar(user, avatar, avatar.getLayoutParams().width, false);
        if (user != null) {
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(TAG, "comment.avatar.click", animeId, 0L);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    Router.sharedRouter().open("user/" + user.get_id(), bundle);
                }
            });
        } else {
            avatar.setOnClickListener(null);
            avatar.setClickable(false);
        }

        ((TextView) row.findViewById(R.id.userName)).setText(user == null ? null : user.getNickname());
        ((TextView) row.findViewById(R.id.time)).setText(comment.getFormattedInsertedTime());
        ((TextView) row.findViewById(R.id.content)).setText(comment.getContent(true));
        ((TextView) row.findViewById(R.id.counts)).setText(
                "赞 " + comment.getVoteCount() + "  回复 " + comment.getReplyCount());

        TextView episode = (TextView) row.findViewById(R.id.commentEp);
        if (showEpisode && comment.getEp() != null) {
            episode.setText("第 " + comment.getEp().getNumber() + " 话");
            episode.setVisibility(View.VISIBLE);
        } else {
            episode.setVisibility(View.GONE);
        }
        return row;
    }
}

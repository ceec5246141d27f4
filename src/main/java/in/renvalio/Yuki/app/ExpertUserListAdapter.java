/*
 * Binds a list of expert users to rows showing avatar, nickname, intro and a follow toggle. The
 * owning screen hands in the list through setListData, and getCount, getItem and getView then read
 * it directly, so the list must be set before the adapter is attached to a view. Each row caches
 * its child views in a ViewHolder stored as the row's tag. A tap on the follow button sends a
 * follow or unfollow request and flips the label, the selection state and the user's isFollowing
 * flag at once, without waiting for the request's result; users who are not logged in get the
 * login reminder instead.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.UserFollowApi;
import in.renvalio.Yuki.api.UserUnfollowApi;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.List;

public class ExpertUserListAdapter extends BaseAdapter implements IHHListAdapter {

    /**
     * Created lazily on the first getView from the application's layout inflater service and
     * reused afterwards.
     */
    private LayoutInflater inflater;
    /**
     * Holds the very list passed to setListData; null until that call.
     */
    private List<ExpertUser> expertUsers;
    /**
     * Activity that anchors the login reminder window shown when a signed-out user taps follow.
     */
    private Activity activity;

    public ExpertUserListAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Throws if setListData has not been called yet, since the list field starts null.
        return getListData().size();
    }

    @Override
    public Object getItem(int position) {
        return getListData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Only fresh rows are inflated and given a holder; recycled rows reuse the holder kept in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.element_expert_user, null);
            ViewHolder viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        final ExpertUser expertUser = (ExpertUser) getItem(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Resets a recycled row's avatar to the default image before the loader runs, so the
        // previous user's picture is not shown in the meantime.
        viewHolder.avatarView.setImageDrawable(YukiApplication.getInstance().getResources().getDrawable(R.drawable.global_avatar));
        AvatarLoader.getInstance().displayAvatar(expertUser.getUser(), viewHolder.avatarView, 100);
        viewHolder.nicknameView.setText(expertUser.getUser().getNickname());
        viewHolder.introView.setText(expertUser.getUser().getIntro());
        YukiApplication.getInstance().getResources().getColor(R.color.Gray);
        YukiApplication.getInstance().getResources().getColor(R.color.Orange);
        // Selection is the inverse of following: selected means the follow action ("关注") is
        // offered, unselected means the user is already followed ("已关注").
        if (expertUser.getUser().isFollowing()) {
            viewHolder.followButton.setText("已关注");
            viewHolder.followButton.setSelected(false);
        } else {
            viewHolder.followButton.setText("关注");
            viewHolder.followButton.setSelected(true);
        }
        // A new listener replaces the old one on every bind, so a recycled row always acts on the
        // user now shown at this position.
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(activity).show();
                } else {
                    TextView textView = (TextView) v;
                    // Decides by the model flag rather than the label, then updates label,
                    // selection and flag together so a later rebind draws the same state.
                    if (expertUser.getUser().isFollowing()) {
                        UserUnfollowApi unfollowApi = new UserUnfollowApi(expertUser.getUser().get_id());
                        NetworkMgr.getInstance().startSync(unfollowApi);
                        textView.setText("关注");
                        textView.setSelected(true);
                        expertUser.getUser().setIsFollowing(false);
                    } else {
                        UserFollowApi followApi = new UserFollowApi(expertUser.getUser().get_id());
                        NetworkMgr.getInstance().startSync(followApi);
                        textView.setText("已关注");
                        textView.setSelected(false);
                        expertUser.getUser().setIsFollowing(true);
                    }
                }
            }
        });
        return convertView;
    }

    private ViewHolder createViewHolder(View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatarView);
        viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
        viewHolder.introView = (TextView) convertView.findViewById(R.id.introTextView);
        viewHolder.followButton = (TextView) convertView.findViewById(R.id.followBtn);
        return viewHolder;
    }

    private class ViewHolder {
        public CircleImageView avatarView;
        public TextView nicknameView;
        public TextView introView;
        public TextView followButton;
    }

    @Override
    public List getListData() {
        return expertUsers;
    }

    @Override
    public boolean setListData(List data) {
        // Keeps a reference, not a copy, so later changes to the caller's list appear after
        // notifyDataSetChanged; the return value is always true.
        expertUsers = data;
        return true;
    }
}

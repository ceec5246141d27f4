package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.UserFollowApi;
import in.renvalio.Yuki.api.UserUnfollowApi;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.Serializable;

/**
 * The author line of a post: avatar (opens the user), nickname, a subtitle such as the time, and
 * a follow button that a list may show.
 */
public class UserView extends RelativeLayout {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView subTitleView;
    private TextView followButton;
    private User user;

    public UserView(Context context) {
        super(context);
        init(context);
    }

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_user, this);
        avatarView = (CircleImageView) findViewById(R.id.userImage);
        nameView = (TextView) findViewById(R.id.userName);
        subTitleView = (TextView) findViewById(R.id.subTitle);
        followButton = (TextView) findViewById(R.id.followBtn);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
    }

    /**
     * The follow button starts hidden on every setUp.
     */
    public void setUp(User user, String subTitle) {
        this.user = user;
        avatarView.setImageResource(R.drawable.global_avatar);
        AvatarLoader.getInstance().displayAvatar(user, avatarView, DensityUtil.dip2px(getContext(), 36));
        nameView.setText(user == null ? "" : user.getNickname());
        subTitleView.setText(subTitle);
        followButton.setVisibility(GONE);
    }

    /**
     * insertedTime is in Unix seconds and shows as a relative time.
     */
    public void setUp(User user, long insertedTime) {
        setUp(user, TimeUtils.format(insertedTime));
    }

    /**
     * Shown only for someone other than the current user.
     */
    public void showFollowButton() {
        User current = DataReader.getInstance().getCurrentUser();
        if (user == null || (current != null && current.get_id().equals(user.get_id()))) {
            return;
        }
        followButton.setVisibility(VISIBLE);
        renderFollow();
    }

    private void renderFollow() {
        followButton.setSelected(!user.isFollowing());
        followButton.setText(user.isFollowing() ? R.string.followed : R.string.follow);
    }

    private void toggleFollow() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init((Activity) getContext()).show();
            return;
        }
        AbsApi<Serializable> api = user.isFollowing()
                ? new UserUnfollowApi(user.get_id()) : new UserFollowApi(user.get_id());
        user.setIsFollowing(!user.isFollowing());
        renderFollow();
        NetworkMgr.getInstance().startSync(api);
    }
}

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
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.Serializable;

/**
 * A user row: avatar, nickname, intro and a follow button.
 */
public class UserPlainView extends RelativeLayout {

    /**
     * Told after the user of the row was followed.
     */
    public interface OnFollowHook {
        void afterFollow(User user);
    }

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView introView;
    private TextView followButton;
    private User user;
    private OnFollowHook onFollowHook;

    public UserPlainView(Context context) {
        super(context);
        init(context);
    }

    public UserPlainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_user_plain, this);
        avatarView = (CircleImageView) findViewById(R.id.userImage);
        nameView = (TextView) findViewById(R.id.userName);
        introView = (TextView) findViewById(R.id.introTextView);
        followButton = (TextView) findViewById(R.id.followBtn);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow();
            }
        });
    }

    public void setOnFollowHook(OnFollowHook onFollowHook) {
        this.onFollowHook = onFollowHook;
    }

    /**
     * The follow button is hidden on the current user's own row.
     */
    public void setUp(User user) {
        this.user = user;
        avatarView.setImageResource(R.drawable.global_avatar);
        AvatarLoader.getInstance().displayAvatar(user, avatarView, DensityUtil.dip2px(getContext(), 40));
        nameView.setText(user.getNickname());
        introView.setText(user.getIntro());
        User current = DataReader.getInstance().getCurrentUser();
        boolean self = current != null && current.get_id().equals(user.get_id());
        followButton.setVisibility(self ? GONE : VISIBLE);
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
        if (user.isFollowing() && onFollowHook != null) {
            onFollowHook.afterFollow(user);
        }
    }
}

package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.SearchUserByNickNameApi;
import in.renvalio.Yuki.api.UserFollowApi;
import in.renvalio.Yuki.api.UserInfoApi;
import in.renvalio.Yuki.api.UserUnfollowApi;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;

/**
 * A user's page: avatar, nickname, intro and follower count, and a follow button. The route
 * "user/:userId" opens it with the extra "userId" (and the user itself as "user" when the opener
 * has it at hand, shown until the fresh profile arrives); "username/:nickname" opens it with
 * "nickname", which is looked up first.
 */
public class UserActivity extends BaseActivity implements View.OnClickListener,
        NetworkMgr.OnApiCallFinishedListener {

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView introView;
    private TextView followerCountView;
    private TextView followBtn;

    private User user;
    private UserInfoApi userInfoApi;
    private SearchUserByNickNameApi searchUserApi;
    private UserFollowApi followApi;
    private UserUnfollowApi unfollowApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("user");
        setContentView(R.layout.activity_user);
        setUpLoadingView();

        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.userImage);
        nicknameView = (TextView) findViewById(R.id.userName);
        introView = (TextView) findViewById(R.id.userIntro);
        followerCountView = (TextView) findViewById(R.id.followerCount);
        followBtn = (TextView) findViewById(R.id.followBtn);
        followBtn.setOnClickListener(this);

        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);

        String userId = getIntent().getStringExtra("userId");
        user = (User) getIntent().getSerializableExtra("user");
        if (user != null) {
            showUser();
        }
        if (userId != null) {
            userInfoApi = new UserInfoApi(userId);
            NetworkMgr.getInstance().startSync(userInfoApi);
        } else {
            searchUserApi = new SearchUserByNickNameApi(getIntent().getStringExtra("nickname"));
            NetworkMgr.getInstance().startSync(searchUserApi);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    private void showUser() {
        loadingIndicator.setVisibility(View.GONE);
        findViewById(R.id.userHeader).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.naviTextView)).setText(user.getNickname());
        AvatarLoader.getInstance().displayAvatar(user, avatarView, DensityUtil.dip2px(this, 72), false);
        nicknameView.setText(user.getNickname());
        introView.setText(TextUtils.isEmpty(user.getIntro()) ? getString(R.string.userNoIntro) : user.getIntro());
        followerCountView.setText(getString(R.string.userFollowerCount, user.getFollowerCount()));
        // No following oneself.
        User currentUser = DataReader.getInstance().getCurrentUser();
        boolean isMe = currentUser != null && currentUser.get_id().equals(user.get_id());
        followBtn.setVisibility(isMe ? View.GONE : View.VISIBLE);
        followBtn.setSelected(user.isFollowing());
        followBtn.setText(user.isFollowing() ? R.string.userFollowed : R.string.userFollow);
    }

    private void follow() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show();
            return;
        }
        if (user.isFollowing()) {
            TrackUtil.trackEvent("user", "unfollow.click");
            unfollowApi = new UserUnfollowApi(user.get_id());
            NetworkMgr.getInstance().startSync(unfollowApi);
        } else {
            TrackUtil.trackEvent("user", "follow.click");
            followApi = new UserFollowApi(user.get_id());
            NetworkMgr.getInstance().startSync(followApi);
        }
        followBtn.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.followBtn:
                follow();
                break;
        }
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() == userInfoApi || response.getApi() == searchUserApi) {
            if (response.isSucceeded() && response.getData() != null) {
                user = (User) response.getData();
                showUser();
            } else if (user == null) {
                ApiErrorMessage error = response.getErrorMessage();
                loadingIndicatorText.setText(error != null && !TextUtils.isEmpty(error.getDescription())
                        ? error.getDescription() : getString(R.string.appServerError));
                findViewById(R.id.loadingImage).setVisibility(View.GONE);
            }
        } else if (response.getApi() == followApi || response.getApi() == unfollowApi) {
            followBtn.setEnabled(true);
            if (response.isSucceeded()) {
                boolean following = response.getApi() == followApi;
                user.setIsFollowing(following);
                user.setFollowerCount(user.getFollowerCount() + (following ? 1 : -1));
                showUser();
            } else {
                ApiErrorMessage error = response.getErrorMessage();
                showToast(error != null ? error.getDescription() : getString(R.string.appServerError));
            }
        }
    }
}

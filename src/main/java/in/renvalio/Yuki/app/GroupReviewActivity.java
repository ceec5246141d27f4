/*
 * Shows a group that is still under review and lets a signed-in user support it, withdraw support
 * or share it. Creation reads the group id from the intent, builds the views with join and share
 * disabled, and requests group info. When the info arrives, the title, member count, creator,
 * intro and join state are filled in, the buttons are enabled and the member list is requested.
 * Member replies are drawn as rows of avatars. Results are routed by comparing each response's API
 * object with the two request fields, and the listener is removed in onDestroy.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.GroupInfoApi;
import in.renvalio.Yuki.api.GroupJoinApi;
import in.renvalio.Yuki.api.GroupMemberApi;
import in.renvalio.Yuki.api.GroupQuitApi;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.ShareComponent;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.Serializable;

public class GroupReviewActivity extends BaseActivity implements View.OnClickListener, NetworkMgr.OnApiCallFinishedListener {

    private GroupInfoApi groupInfoApi; // 申请信息加载
    private GroupMemberApi groupMemberApi; // 成员信息加载
    private TextView titleTextView;
    private Group group;
    private String groupId;
    private TextView joinBtn;
    private TextView shareBtn;
    private TextView memberText;
    private LinearLayout membersContainer;
    private TextView creator;
    private TextView groupContent;
    /**
     * Refreshed on each join tap; null means the user is signed out.
     */
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_review);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        // The group id comes only from this extra and is reused by the info, join and quit
        // requests.
        groupId = getIntent().getStringExtra("groupId");
        initView();
        startHttpRequest();
    }


    private void initView() {
        titleTextView = (TextView) findViewById(R.id.naviTextView);
        findViewById(R.id.naviBackBtn).setOnClickListener(this);

        joinBtn = (TextView) findViewById(R.id.joinBtn);
        shareBtn = (TextView) findViewById(R.id.shareBtn);

        // Kept disabled until group info loads, since joining and sharing read the group field,
        // which is null until then.
        joinBtn.setEnabled(false);
        shareBtn.setEnabled(false);

        memberText = (TextView) findViewById(R.id.memberText);
        membersContainer = (LinearLayout) findViewById(R.id.membersContainer);
        creator = (TextView) findViewById(R.id.creatorUser);
        creator.setOnClickListener(this);
        groupContent = (TextView) findViewById(R.id.groupContent);

        joinBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
    }

    private void startHttpRequest() {
        groupInfoApi = new GroupInfoApi(groupId);
        NetworkMgr.getInstance().startSync(groupInfoApi);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.creatorUser:
                // Ignores taps that come before group info arrives or when the group has no
                // creator.
                if (group != null && group.getCreator() != null) {
                    Router.sharedRouter().open("user/" + group.getCreator().get_id());
                }
                break;
            case R.id.joinBtn:
                joinGroup();
                break;
            case R.id.shareBtn:
                shareGroup();
                break;
        }

    }

    private void dismissLoading() {
        findViewById(R.id.LoadingContainer).setVisibility(View.GONE);
    }

    private void shareGroup() {
        // The message is built from the group's name and a link carrying its id, so it needs the
        // loaded group.
        String shareText = "@示例官方号 的 #" + group.getName() + "# 小组审核中,求支持,让我们一起愉♂快♂地♂玩♂耍~" + "  http://app.example/group/" + group.get_id();

        ShareComponent shareComponent = new ShareComponent(this);
        shareComponent.shareMessage(shareText);
    }

    private void joinGroup() {
        currentUser = DataReader.getInstance().getCurrentUser();

        if (currentUser == null) {
            LoginReminderWindow.init(this).show();
        } else {
            // Selected means not yet supported, matching onApiCallFinished, so an unselected
            // button here means the user already supports the group and the tap withdraws that
            // support.
            boolean isJoined = !joinBtn.isSelected();

            AbsApi<Serializable> joinApi;

            // Button, label and count change at once, before any reply; the count comes from the
            // group's own calculation for the new state.
            if (isJoined) {
                joinApi = new GroupQuitApi(groupId);
                joinBtn.setText(getString(R.string.support));
                joinBtn.setSelected(true);
                updateMemberCount(group.calculateUnvoteMemberCount());
            } else {
                joinApi = new GroupJoinApi(groupId);
                joinBtn.setText(getString(R.string.supported));
                joinBtn.setSelected(false);
                updateMemberCount(group.calculateVoteMemberCount());
            }

            NetworkMgr.getInstance().startSync(joinApi);

            // The member list is requested again so the avatars reflect the change.
            loadMemberList();
        }
    }


    private void updateMemberCount(int memberCount) {
        // Clamps the count so the label never shows a negative number; -1 becomes "(0)".
        if (memberCount < 0) {
            memberCount = 0;
        }
        memberText.setText("已支持成员(" + memberCount + ")");
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {

        if (response.getApi() == groupInfoApi) {
            if (response.isSucceeded() && response.getData() != null) {

                group = (Group) response.getData();

                titleTextView.setText(group.getName());
                updateMemberCount(group.getMemberCount());

                // When getJoined is true the button shows the unselected "supported" state; when
                // false it shows the selected "support" state.
                if (group.getJoined()) {
                    joinBtn.setSelected(false);
                    joinBtn.setText(getString(R.string.supported));
                } else {
                    joinBtn.setSelected(true);
                    joinBtn.setText(getString(R.string.support));
                }

                joinBtn.setEnabled(true);
                shareBtn.setEnabled(true);
                // Needs group to be set, as it is just above, because loadMemberList reads its id.
                loadMemberList();

                if(group.getCreator()!=null){
                    creator.setText("@" + group.getCreator().getNickname());
                }
                if(group.getIntro()!=null){
                    groupContent.setText(group.getIntro());
                }
            } else {
                dismissLoading();
            }
        } else if (response.getApi() == groupMemberApi) {
            if (response.isSucceeded()) {
                if (response.getData() != null) {
                    User[] members = (User[]) response.getData();
                    loadMemberView(members);
                }
            }
            // The loading overlay hides once any member-list response arrives, successful or not.
            // Group info hides it only when that request fails or returns no data.
            dismissLoading();
        }
    }

    private void loadMemberView(User[] members) {
        int lineCount = 8;
        // Clears earlier rows so that a repeated member reply replaces the avatars instead of
        // adding to them.
        membersContainer.removeAllViews();
        // Sizes avatars so eight fit per row with a 12dp right margin each plus 16dp to spare; at
        // a width of 1080px, where 12dp and 16dp come to 36px and 48px, (1080 - 288 - 48) / 8 =
        // 93px square.
        int imageHeight = (getDisplayMetrics().widthPixels
                - DensityUtil.dip2px(this, 12) * lineCount
                - DensityUtil.dip2px(this, 16)) / lineCount;
        // rows of lineCount avatars; the last row may be partly filled
        for (int line = 0; line < (members.length + lineCount - 1) / lineCount; line++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Row `line` holds members from line*8 up to the end of the array at most; 10 members
            // give 2 rows with indices 0–7 and 8–9, and 0 members give no rows.
            for (int i = line * lineCount; i < Math.min(members.length, (line + 1) * lineCount); i++) {
                User user = members[i];
                CircleImageView userImage = (CircleImageView) getLayoutInflater().inflate(R.layout.circleimage_item, null);
                // Tags each avatar with its user's id under the userImage key.
                userImage.setTag(R.id.userImage, user.get_id());
                AvatarLoader.getInstance().displayAvatar(user, userImage, imageHeight);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageHeight, imageHeight);
                lp.setMargins(0, DensityUtil.dip2px(this, 6), DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 6));
                layout.addView(userImage, lp);
            }
            membersContainer.addView(layout);
        }
    }

    private void loadMemberList() {
        // Keeping the new request in groupMemberApi lets onApiCallFinished recognise its reply; a
        // newer request replaces the older one, so only the latest reply is matched.
        groupMemberApi = new GroupMemberApi(group.get_id());
        NetworkMgr.getInstance().startSync(groupMemberApi);
    }
}

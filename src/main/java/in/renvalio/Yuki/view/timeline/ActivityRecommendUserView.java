package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.ExpertUserListActivity;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.view.UserPlainView;

/**
 * The timeline's box of recommended users to follow, with a link to all of them.
 */
public class ActivityRecommendUserView extends LinearLayout {
    private static final int MAX_USERS = 3;
    private final LinearLayout usersView;
    private UserPlainView.OnFollowHook onFollowHook;

    public ActivityRecommendUserView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.White);
        LayoutInflater.from(context).inflate(R.layout.view_recommend_users, this);
        usersView = (LinearLayout) findViewById(R.id.usersView);
        findViewById(R.id.moreButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), ExpertUserListActivity.class));
            }
        });
    }

    /**
     * Told after one of the users was followed; takes effect for the users set up after it.
     */
    public void setOnFollowHook(UserPlainView.OnFollowHook onFollowHook) {
        this.onFollowHook = onFollowHook;
        for (int i = 0; i < usersView.getChildCount(); i++) {
            ((UserPlainView) usersView.getChildAt(i)).setOnFollowHook(onFollowHook);
        }
    }

    public void setUp(ExpertUser[] users) {
        usersView.removeAllViews();
        for (int i = 0; i < Math.min(users.length, MAX_USERS); i++) {
            UserPlainView userView = new UserPlainView(getContext());
            userView.setUp(users[i].getUser());
            userView.setOnFollowHook(onFollowHook);
            usersView.addView(userView);
        }
    }
}

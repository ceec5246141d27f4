package in.renvalio.Yuki.view.search;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.search.NewSearchActivity;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.search.UsersTip;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.ScreenUtil;

/**
 * The users found by a search, in a row of avatars with their nicknames; a tap on one opens the
 * user. Without users it takes no room.
 */
public class SearchUsersView extends LinearLayout {

    private final LinearLayout userContainer;

    public SearchUsersView(NewSearchActivity activity) {
        super(activity);
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.view_search_users, this);
        userContainer = (LinearLayout) findViewById(R.id.userContainer);
        setVisibility(GONE);
    }

    /**
     * Shows the users found for the keyword; taps are tracked under pv.
     */
    public void setUp(UsersTip usersTip, NewSearchActivity activity, String keyword, String pv) {
        userContainer.removeAllViews();
        User[] users = usersTip == null ? null : usersTip.getUsers();
        if (users == null || users.length == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (User user : users) {
            View cell = LayoutInflater.from(activity).inflate(R.layout.element_search_user, userContainer, false);
            ImageView avatarView = (ImageView) cell.findViewById(R.id.avatarView);
            // The avatar opens the user; the tag names the page its taps are tracked under.
            avatarView.setTag(R.id.name, pv);
            AvatarLoader.getInstance().displayAvatar(user, avatarView, ScreenUtil.dp2px(48), true);
            ((TextView) cell.findViewById(R.id.nicknameView)).setText(user.getNickname());
            userContainer.addView(cell);
        }
    }
}

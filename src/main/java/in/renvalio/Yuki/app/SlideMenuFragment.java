package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.NewVersionFoundEvent;
import in.renvalio.Yuki.event.NewVersionMenuClickEvent;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.event.ViewPagerTransformProgressEvent;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.LoginReminderWindow;

import de.greenrobot.event.EventBus;

/**
 * The slide-in menu of the root screen: the current user (a tap opens the profile, or asks for a
 * sign-in), the notifications, the settings, and the new-version item once a newer release is
 * found. It fades in as it slides in.
 */
public class SlideMenuFragment extends Fragment {
    private View content;
    private ImageView avatarView;
    private TextView nicknameView;
    private View newVersionItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide_menu, container, false);
        content = view.findViewById(R.id.menuContent);
        avatarView = (ImageView) view.findViewById(R.id.menuAvatar);
        nicknameView = (TextView) view.findViewById(R.id.menuNickname);
        view.findViewById(R.id.menuUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(getActivity()).show();
                } else {
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                }
            }
        });
        view.findViewById(R.id.menuNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifications are the signed-in user's.
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(getActivity()).show();
                } else {
                    startActivity(new Intent(getActivity(), NotificationActivity.class));
                }
            }
        });
        view.findViewById(R.id.menuSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        newVersionItem = view.findViewById(R.id.menuNewVersion);
        newVersionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NewVersionMenuClickEvent());
            }
        });
        showCurrentUser();
        return view;
    }

    private void showCurrentUser() {
        User user = DataReader.getInstance().getCurrentUser();
        if (user == null) {
            avatarView.setImageResource(R.drawable.global_avatar);
            nicknameView.setText(R.string.notLoggedIn);
        } else {
            AvatarLoader.getInstance().displayAvatar(user, avatarView, ScreenUtil.dp2px(64), false);
            nicknameView.setText(user.getNickname());
        }
    }

    /**
     * Also shows a nickname or avatar changed in the profile, or a sign-out in the settings.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        showCurrentUser();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(NewVersionFoundEvent event) {
        newVersionItem.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SlideMenuVisibleEvent event) {
        showCurrentUser();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UserLoginEvent event) {
        showCurrentUser();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ViewPagerTransformProgressEvent event) {
        content.setAlpha(Math.max(0f, event.getProgress()));
    }
}

package in.renvalio.Yuki.app;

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
import in.renvalio.Yuki.event.ViewPagerTransformProgressEvent;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.ScreenUtil;

import de.greenrobot.event.EventBus;

/**
 * The slide-in menu of the root screen: the current user, and the new-version item once a newer
 * release is found. It fades in as it slides in.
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

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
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
    public void onEventMainThread(ViewPagerTransformProgressEvent event) {
        content.setAlpha(Math.max(0f, event.getProgress()));
    }
}

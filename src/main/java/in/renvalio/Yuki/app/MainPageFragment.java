package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.anime.home.AnimeHomeFragment;
import in.renvalio.Yuki.app.anime.home.EpCategoryHomeFragment;
import in.renvalio.Yuki.app.anime.home.RecommendedHomeFragment;
import in.renvalio.Yuki.app.chat.ChannelListFragment;
import in.renvalio.Yuki.app.shop.ShopRootFragment;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.event.HomePageCurrentUserClickEvent;
import in.renvalio.Yuki.event.SlideMenuVisibleEvent;
import in.renvalio.Yuki.event.SwitchToTabEvent;
import in.renvalio.Yuki.event.chat.ChatUnreadEvent;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TabPositionKeeper;

import java.util.Arrays;

import de.greenrobot.event.EventBus;

/**
 * The main page of the root screen: the tabs, and the current user's avatar, which opens the
 * menu. The tab is kept across launches; a SwitchToTabEvent names the tab to show, and a tap on
 * the current tab scrolls it to its top.
 */
public class MainPageFragment extends Fragment {
    /**
     * The names that a SwitchToTabEvent gives, in tab order; R.array.main_tab_titles has their
     * titles.
     */
    private static final String[] TAB_NAMES = {"recommended", "anime", "category", "chat", "shop"};

    private ViewPager viewPager;
    private LinearLayout tabBar;
    private ImageView avatarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_page, container, false);
        avatarView = (ImageView) view.findViewById(R.id.mainUserAvatar);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new HomePageCurrentUserClickEvent());
            }
        });
        showCurrentUser();

        viewPager = (ViewPager) view.findViewById(R.id.mainPager);
        viewPager.setOffscreenPageLimit(TAB_NAMES.length);
        final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return createTab(position);
            }

            @Override
            public int getCount() {
                return TAB_NAMES.length;
            }
        };
        viewPager.setAdapter(adapter);

        tabBar = (LinearLayout) view.findViewById(R.id.mainTabBar);
        String[] titles = getResources().getStringArray(R.array.main_tab_titles);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int position = i;
            TextView tab = (TextView) inflater.inflate(R.layout.element_main_tab, tabBar, false);
            tab.setText(titles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() == position) {
                        scrollToTop((Fragment) adapter.instantiateItem(viewPager, position));
                    } else {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabBar.addView(tab);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                TabPositionKeeper.keep(position);
            }
        });
        int kept = TabPositionKeeper.get();
        int position = kept >= 0 && kept < TAB_NAMES.length ? kept : 0;
        viewPager.setCurrentItem(position);
        selectTab(position);
        return view;
    }

    private static Fragment createTab(int position) {
        switch (position) {
            case 0:
                return RecommendedHomeFragment.newInstance();
            case 1:
                return AnimeHomeFragment.newInstance();
            case 2:
                return EpCategoryHomeFragment.newInstance();
            case 3:
                return new ChannelListFragment();
            default:
                return ShopRootFragment.newInstance();
        }
    }

    private static void scrollToTop(Fragment tab) {
        if (tab instanceof RecommendedHomeFragment) {
            ((RecommendedHomeFragment) tab).smoothScrollToTop();
        } else if (tab instanceof AnimeHomeFragment) {
            ((AnimeHomeFragment) tab).smoothScrollToTop();
        } else if (tab instanceof EpCategoryHomeFragment) {
            ((EpCategoryHomeFragment) tab).smoothScrollToTop();
        } else if (tab instanceof ShopRootFragment) {
            ((ShopRootFragment) tab).smoothScrollToTop();
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == position);
        }
    }

    private void showCurrentUser() {
        User user = DataReader.getInstance().getCurrentUser();
        if (user == null) {
            avatarView.setImageResource(R.drawable.global_avatar);
        } else {
            AvatarLoader.getInstance().displayAvatar(user, avatarView, ScreenUtil.dp2px(36), false);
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
    public void onEventMainThread(SwitchToTabEvent event) {
        int position = Arrays.asList(TAB_NAMES).indexOf(event.getTabName());
        if (position >= 0) {
            viewPager.setCurrentItem(position);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SlideMenuVisibleEvent event) {
        showCurrentUser();
    }

    /**
     * Marks the chat tab while a chat message is unread.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ChatUnreadEvent event) {
        TextView chatTab = (TextView) tabBar.getChildAt(Arrays.asList(TAB_NAMES).indexOf("chat"));
        chatTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, event.isUnread() ? R.drawable.chat_tab_unread : 0, 0);
    }
}

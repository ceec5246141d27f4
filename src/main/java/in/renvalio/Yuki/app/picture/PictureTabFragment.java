package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.widget.MultiSelectGalleryActivity;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * The main page's pictures tab: the pictures pager (the newest pictures and the discovery page)
 * with the pictures of the followed boards between them, one tab each, and the button that posts a
 * picture picked from the gallery.
 */
public class PictureTabFragment extends Fragment {
    private static final int PAGE_NEWEST = 0;
    private static final int PAGE_FOLLOWED = 1;
    private static final int PAGE_DISCOVERY = 2;
    private static final int REQUEST_GALLERY = 700;

    private static final int[] TAB_TEXT_IDS = {R.id.tab0Text, R.id.tab1Text, R.id.tab2Text};
    private static final int[] TAB_UNDERLINE_IDS = {R.id.tab0Underline, R.id.tab1Underline, R.id.tab2Underline};

    private View view;
    private ViewPager viewPager;
    private PictureListPagerAdapter pagerAdapter;
    private FollowedPictureListFragment followedFragment;

    public static PictureTabFragment newInstance() {
        return new PictureTabFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_picture_tab, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);

        // The pager's own pages are its position 0 (newest) and 1 (discovery).
        pagerAdapter = new PictureListPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                if (i == PAGE_FOLLOWED) {
                    return getFollowedFragment();
                }
                return super.getItem(i == PAGE_DISCOVERY ? 1 : 0);
            }
        };
        pagerAdapter.setCount(3);
        pagerAdapter.setTrackPv("image.home");
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        for (int i = 0; i < TAB_TEXT_IDS.length; i++) {
            final int position = i;
            view.findViewById(TAB_TEXT_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        selectTab(PAGE_NEWEST);

        view.findViewById(R.id.postButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture();
            }
        });
        return view;
    }

    private FollowedPictureListFragment getFollowedFragment() {
        if (followedFragment == null) {
            followedFragment = FollowedPictureListFragment.newInstance();
            followedFragment.setTrackPv("image.list.followed");
        }
        return followedFragment;
    }

    private void selectTab(int position) {
        for (int i = 0; i < TAB_TEXT_IDS.length; i++) {
            view.findViewById(TAB_TEXT_IDS[i]).setSelected(i == position);
            view.findViewById(TAB_UNDERLINE_IDS[i]).setSelected(i == position);
        }
    }

    private void pickPicture() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(getActivity()).show();
            return;
        }
        Intent intent = new Intent(getActivity(), MultiSelectGalleryActivity.class);
        intent.putExtra("limit", 1);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            String[] paths = data.getStringArrayExtra("all_path");
            if (paths != null && paths.length > 0) {
                Intent intent = new Intent(getActivity(), PicturePostActivity.class);
                intent.putExtra("imageUri", Uri.fromFile(new File(paths[0])).toString());
                startActivity(intent);
            }
        }
    }

    /**
     * Scrolls the newest pictures to their top when they are the tab shown.
     */
    public void smoothScrollToTop() {
        if (viewPager != null && viewPager.getCurrentItem() == PAGE_NEWEST) {
            pagerAdapter.getFragmentNewest().smoothScrollToTop();
        }
    }

    /**
     * A sign-in builds the followed boards' page again if it was showing the sign-in tip.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(UserLoginEvent event) {
        if (followedFragment != null && followedFragment.isAdded() && followedFragment.getView() != null
                && followedFragment.getView().findViewById(R.id.tip_invite) != null) {
            getChildFragmentManager().beginTransaction().detach(followedFragment).attach(followedFragment).commit();
        }
    }
}

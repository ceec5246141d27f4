/*
 * Hosts three group tabs in a pager, with tab labels that recolour and show an underline to mark
 * the current tab. The selected index is read from the cached setting "Group.Tab.Position" when
 * the view is built and written back with a timestamp when the fragment is destroyed. Tapping a
 * label moves the pager, and the pager's page-change callback restyles the labels through
 * refreshSegmentState. That method also records the new index in currIndex and sends tracking
 * events for two of the tabs. A search button opens group search, and the back button finishes the
 * host activity.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.misc.TrackUtil;

import java.lang.reflect.Field;

public class GroupFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private GroupViewPagerAdapter pagerAdapter;

    private TextView recommendedTab, joinedTab, reviewTab;
    private View recommendedTabUnderline, joinedTabUnderline, reviewTabUnderline;

    /**
     * Shared by restore, restyling and saving; 0, 1 and 2 stand for the recommended, joined and
     * review tabs.
     */
    private int currIndex = 0;

    private ImageView addFriendBtn;
    private ImageView searchBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_groups, null);

        recommendedTab = (TextView) view.findViewById(R.id.text1);
        joinedTab = (TextView) view.findViewById(R.id.text2);
        reviewTab = (TextView) view.findViewById(R.id.text3);
        recommendedTabUnderline = view.findViewById(R.id.text1Underline);
        joinedTabUnderline = view.findViewById(R.id.text2Underline);
        reviewTabUnderline = view.findViewById(R.id.text3Underline);

        recommendedTab.setOnClickListener(new HomeOnClickListener(0));
        joinedTab.setOnClickListener(new HomeOnClickListener(1));
        reviewTab.setOnClickListener(new HomeOnClickListener(2));

        searchBtn = (ImageView) view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        // The stored value is expected to be an Integer; a missing record keeps the default tab 0.
        CachedData currentData = CachedData.readFromDatabase("Group.Tab.Position");
        if (currentData != null) {
            currIndex = (Integer) currentData.getData();
        }

        // Styles the restored tab directly, because the page-change listener is attached after
        // setCurrentItem below and so does not fire for this first selection; a value outside 0 to
        // 2 leaves every label unstyled.
        if (currIndex == 0)
            activateRecommendedTab();
        else if (currIndex == 1)
            activateJoinedTab();
        else if (currIndex == 2)
            activateReviewTab();

        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new GroupViewPagerAdapter(fm);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currIndex);
        viewPager.setOnPageChangeListener(new HomeOnPageChangeListener());

        view.findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }

    /**
     * Each activate method colours one label orange with its underline visible, and sets the other
     * two to dark gray with hidden underlines.
     */
    private void activateReviewTab() {
        reviewTab.setTextColor(getResources().getColor(R.color.Orange));
        reviewTabUnderline.setVisibility(View.VISIBLE);
        recommendedTab.setTextColor(getResources().getColor(R.color.DarkGray));
        recommendedTabUnderline.setVisibility(View.INVISIBLE);
        joinedTab.setTextColor(getResources().getColor(R.color.DarkGray));
        joinedTabUnderline.setVisibility(View.INVISIBLE);
    }

    private void activateJoinedTab() {
        joinedTab.setTextColor(getResources().getColor(R.color.Orange));
        joinedTabUnderline.setVisibility(View.VISIBLE);
        recommendedTab.setTextColor(getResources().getColor(R.color.DarkGray));
        recommendedTabUnderline.setVisibility(View.INVISIBLE);
        reviewTab.setTextColor(getResources().getColor(R.color.DarkGray));
        reviewTabUnderline.setVisibility(View.INVISIBLE);
    }

    private void activateRecommendedTab() {
        recommendedTab.setTextColor(getResources().getColor(R.color.Orange));
        recommendedTabUnderline.setVisibility(View.VISIBLE);
        reviewTab.setTextColor(getResources().getColor(R.color.DarkGray));
        reviewTabUnderline.setVisibility(View.INVISIBLE);
        joinedTab.setTextColor(getResources().getColor(R.color.DarkGray));
        joinedTabUnderline.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Uses reflection on a private field of the support Fragment class; if the field is
            // missing or not writable, the checked exception is rethrown unchecked and detach
            // fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, (Object) null);
        } catch (NoSuchFieldException nfe) {
            throw new RuntimeException(nfe);
        } catch (IllegalAccessException iae) {
            throw new RuntimeException(iae);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Called with currIndex itself, so no case restyles and only the same index is stored
        // again.
        refreshSegmentState(currIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Saving here lets the next onCreateView restore the tab that was showing before
        // destruction.
        saveTabPosition();
    }

    private void saveTabPosition() {
        CachedData cachedData = new CachedData();
        cachedData.setData(currIndex);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(new Setting("Group.Tab.Position", cachedData));
    }

    /**
     * Binds one pager index to a label; the page change that follows drives the restyling.
     */
    public class HomeOnClickListener implements View.OnClickListener {

        private int index = 0;

        public HomeOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }

    }

    public class HomeOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            refreshSegmentState(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.searchBtn:

                Intent intent = new Intent(getActivity().getApplicationContext(), GroupSearchActivity.class);

                startActivity(intent);

                break;

        }
    }

    /**
     * Compares the new index with the old currIndex before overwriting it, so restyling and
     * tracking happen only on a real change; for example, moving from 1 to 2 calls
     * activateReviewTab and tracks the latest-click event, while moving from 0 to 1 restyles
     * without any tracking event.
     */
    private void refreshSegmentState(int index) {
        switch (index) {
            case 0:
                if (currIndex == 1 || currIndex == 2) {
                    activateRecommendedTab();
                    TrackUtil.trackEvent("timeline", "segment.timeline.hot.click");
                }
                break;
            case 1:
                if (currIndex == 0 || currIndex == 2) {
                    activateJoinedTab();
                }
                break;
            case 2:
                if (currIndex == 0 || currIndex == 1) {
                    activateReviewTab();
                    TrackUtil.trackEvent("timeline", "segment.timeline.latest.click");
                }
                break;
        }

        // Assigned after the switch because the checks above need the previous value.
        currIndex = index;
    }

}

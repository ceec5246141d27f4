/*
 * Hosts the comment timeline: a ViewPager fed by CommentPagerAdapter, plus two tab labels whose
 * selected state follows the current page. Page changes and the goto listener both go through
 * refreshSegmentState. That method keeps currIndex as the record of the active tab, toggles the
 * labels and logs a tracking event. onResume reapplies that state, and onDestroy stores currIndex
 * in settings under "Comment.Tab.Position"; the add-friend button opens the invite list.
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

public class CommentFragment extends BaseFragment
        implements View.OnClickListener{
    private CommentPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Index of the active tab, 0 or 1; it starts at 0 to match setCurrentItem(0) in onCreateView.
     */
    private int currIndex = 0;
    private TextView hotTab, latestTab;
    private ImageView addFriendBtn;

    /**
     * Handed to the pager adapter, which passes it on to the followee fragment; it moves the pager
     * to page 1 and updates the tab labels.
     */
    private View.OnClickListener gotoListener = new View.OnClickListener() {

        public void onClick(View v) {
            viewPager.setCurrentItem(1);
            refreshSegmentState(1);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View rootView = inflater.inflate(R.layout.fragment_comment, null);

        addFriendBtn = (ImageView) rootView.findViewById(R.id.addFriendBtn);
        addFriendBtn.setOnClickListener(this);
        hotTab = (TextView) rootView.findViewById(R.id.text1);
        latestTab = (TextView) rootView.findViewById(R.id.text2);

        TrackUtil.trackPageView("timeline");

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // hosting activity.
        FragmentManager fm = getChildFragmentManager();
        pagerAdapter = new CommentPagerAdapter(fm);
        pagerAdapter.setGotoHotListener(gotoListener);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new HomeOnPageChangeListener());

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Uses reflection to set the private mChildFragmentManager field on the support Fragment
        // class to null, so the detached fragment no longer holds its old child manager. If that
        // field is absent, the NoSuchFieldException is rethrown as an unchecked RuntimeException.
        try {
            Field child = Fragment.class.getDeclaredField("mChildFragmentManager");
            child.setAccessible(true);
            child.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because refreshSegmentState only touches the labels when the segment differs from
        // currIndex, calling it with currIndex neither toggles labels nor logs anything.
        refreshSegmentState(currIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveTabPosition();
    }

    /**
     * Wraps currIndex with the current time in CachedData and stores it as the
     * "Comment.Tab.Position" setting.
     */
    private void saveTabPosition(){
        CachedData cd = new CachedData();
        cd.setData(currIndex);
        cd.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(new Setting("Comment.Tab.Position", cd));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.addFriendBtn:
                Intent invite = new Intent(getActivity(), InviteListActiviry.class);
                startActivity(invite);
                break;
        }
    }

    /**
     * Labels change and an event is logged only on a real switch. For example, with currIndex 1
     * and segment 0, hotTab is selected and the hot event is logged, while segment 0 with
     * currIndex 0 changes nothing. Any other segment value skips both cases but is still stored in
     * currIndex.
     */
    private void refreshSegmentState(int segment){
        switch(segment){
            case 0:
                if (currIndex == 1) {
                    hotTab.setSelected(true);
                    latestTab.setSelected(false);
                    TrackUtil.trackEvent("timeline", "segment.timeline.hot.click");
                }
                break;
            case 1:
                if (currIndex == 0) {
                    hotTab.setSelected(false);
                    latestTab.setSelected(true);
                    TrackUtil.trackEvent("timeline", "segment.timeline.latest.click");
                }
                break;
        }
        currIndex = segment;
    }

    /**
     * Moves the pager to the page index fixed at construction.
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
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Routes swipes through the same tab-state logic as the goto listener.
            refreshSegmentState(position);
        }
    }
}

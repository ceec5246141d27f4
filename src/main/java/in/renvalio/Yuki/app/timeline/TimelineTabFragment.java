/*
 * Hosts three timeline tabs (followed, popular, newest) in a ViewPager and covers them with a
 * TimelineLoginPromptFragment when no current user is stored. While the fragment is started it
 * receives sticky login and logout events, so an event posted while it was stopped is applied on
 * the next start. A login hides the prompt and shows the pager again. A logout shows the prompt
 * again. The tab bar's right button opens PostTimelineActivity.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.event.UserLoginEvent;
import in.renvalio.Yuki.event.UserLogoutEvent;
import in.renvalio.Yuki.view.ShareNaviTabs;

import java.lang.reflect.Field;

public class TimelineTabFragment extends BaseFragment {

    @Bind(R.id.navi)
    ShareNaviTabs naviTabs;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    private TimelinePageAdapter adapter;
    private boolean reload = true;
    /**
     * The root view is kept so the show and hide methods can find the prompt container after
     * onCreateView returns.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timeline_tab, container, false);
        ButterKnife.bind(this, view);

        naviTabs.setViewPager(viewPager);
        // Page view names for the three tabs, in tab order.
        naviTabs.setPv("timeline.followed", "timeline.popular", "timeline.newest");

        adapter = new TimelinePageAdapter(getChildFragmentManager(), reload);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);

        naviTabs.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity().getApplicationContext(), PostTimelineActivity.class);
                startActivity(intent);
            }
        });

        showLoginPromptViewIfNeed();

        return view;
    }

    /**
     * Acts only when there is no current user; otherwise visibility is left as it is. The prompt
     * fragment is added only if the container holds none, so repeated calls do not stack prompts.
     * commitAllowingStateLoss does not throw after state has been saved, but that add can be lost
     * on restore.
     */
    private void showLoginPromptViewIfNeed() {
        if (DataReader.getInstance().getCurrentUser() == null) {

            // show login prompt view
            view.findViewById(R.id.loginFragment).setVisibility(View.VISIBLE);
            FragmentManager fm = getChildFragmentManager();
            Fragment fragmentById = fm.findFragmentById(R.id.loginFragment);
            if (fragmentById == null){
                TimelineLoginPromptFragment fragment = TimelineLoginPromptFragment.newInstance();
                fm.beginTransaction().add(R.id.loginFragment, fragment).commitAllowingStateLoss();
            }

            // hide viewpager
            viewPager.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Only visibility changes here; the prompt fragment stays in the child manager and is reused
     * by showLoginPromptViewIfNeed.
     */
    private void hideLoginPromptView() {
        // hide login prompt view
        view.findViewById(R.id.loginFragment).setVisibility(View.GONE);

        //show viewpager
        viewPager.setVisibility(View.VISIBLE);
    }

    public static TimelineTabFragment newInstance(boolean shouldQueryCache) {
        TimelineTabFragment fragment = new TimelineTabFragment();
        Bundle bundle = new Bundle();
        // Stored under the key "reload".
        bundle.putBoolean("reload", shouldQueryCache);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection sets the support Fragment's private child manager field to null after
            // detach. This depends on that exact field name, and a missing field or access failure
            // is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky also delivers the latest sticky events at once, which is how an event
        // from while the fragment was stopped reaches it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UserLoginEvent event) {
        // Hides the prompt without checking the current user.
        hideLoginPromptView();
    }

    public void onEventMainThread(UserLogoutEvent event) {
        showLoginPromptViewIfNeed();
        // The logout event is removed from the sticky store so it is handled only once.
        EventBus.getDefault().removeStickyEvent(event);
    }
}

/*
 * Shows a paged, pull-to-refresh list of timeline activities for a visitor who is not signed in,
 * with a sign-in reminder opened from the navigation bar's right button. On view creation it
 * builds a TimelineLoginPromptPresenter, hands the fragment to it with onTakeView and asks for the
 * first load. Results come in through showActivities, which fills the adapter and ends the refresh
 * and paging indicators. Reaching the list end asks for the next page, using the loaded count as
 * the offset. Tapping a row opens a post route or a TopicActivity.
 */
package in.renvalio.Yuki.app.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.TopicActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.TimelinePost;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.ArrayList;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class TimelineLoginPromptFragment extends BaseFragment {

    private TimelineLoginPromptPresenter presenter;
    private ActivityListAdapterWithLoginPrompt adapter;

    @Bind(R.id.ptrLayout)
    PullToRefreshLayout pullToRefreshLayout;
    @Bind(R.id.navi)
    ShareNaviBar naviBar;
    @Bind(R.id.listView)
    PageListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_timeline_login_prompt, container, false);
        ButterKnife.bind(this, view);

        presenter = new TimelineLoginPromptPresenter();
        // The presenter gets its view before any load call, and loses it again in onDestroyView.
        presenter.onTakeView(this);

        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReminderWindow.init(getActivity()).show("登录");
            }
        });

        setUpPullToRefreshLayout(pullToRefreshLayout);

        // The adapter starts empty and is filled only through showActivities.
        adapter = new ActivityListAdapterWithLoginPrompt(getActivity(), new ArrayList<Activity>());
        listView.enableFooterPadding();

        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // The number of loaded activities is the offset for the next page (the sign-in
                // prompt row is not one). For example, 20 loaded items request the page starting
                // at 20.
                presenter.loadActivities(adapter.getListData().size(), false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is taken from the adapter rather than from the list data, and rows for
                // which the adapter returns null are ignored.
                Activity activity = (Activity) adapterView.getAdapter().getItem(i);
                if (activity != null) {
                    // 10010: timeline post, 10002: topic
                    if (activity.getType() == 10010) {
                        TimelinePost post = (TimelinePost) activity.getRelatedObject();
                        // Opens the route "post/<id>" through the shared Routable router.
                        Router.sharedRouter().open("post/"+post.get_id());
                    } else if (activity.getType() == 10002){
                        Topic topic = null;
                        topic = (Topic)activity.getRelatedObject();
                        // Topics open in TopicActivity with the topic id and the source "timeline"
                        // as extras; any other activity type does nothing on tap.
                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                        intent.putExtra("topicId", topic.get_id());
                        intent.putExtra("source", "timeline");
                        startActivity(intent);
                    }
                }
            }
        });

        // The first load starts only after the adapter and all listeners are in place.
        presenter.load(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the presenter's view stops later results from reaching a destroyed view.
        presenter.onTakeView(null);
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Pull-to-refresh repeats the same call as the first load.
        presenter.load(true);
    }

    /**
     * A fresh page replaces the adapter's contents and any other page is appended. The refresh
     * spinner is cleared on every call. An empty page marks paging as finished, so no further
     * next-page loads fire; for example, a page of 0 items calls loadingMoreReachEnd, while a page
     * of 20 only ends the current loading state.
     */
    public void showActivities(Activity[] activities, boolean isFresh) {
        if (isFresh) {
            adapter.clear();
        }
        adapter.setDisplayPromotion(true);
        adapter.add(activities);

        pullToRefreshLayout.setRefreshComplete();

        if (activities.length == 0) {
            listView.loadingMoreReachEnd();
        } else {
            listView.loadingMoreFinish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void smoothScrollToTop() {
        listView.smoothScrollToPosition(0);
    }

    /**
     * Takes no arguments and sets no Bundle.
     */
    public static TimelineLoginPromptFragment newInstance() {
        return new TimelineLoginPromptFragment();
    }
}

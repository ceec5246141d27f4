/*
 * Lists picture events with pull-to-refresh. onCreateView binds the views and adds a header row
 * that opens a mail composer for applying for an event. It then attaches the adapter to the shared
 * pictureEvents list and requests a first page of 20 from PictureEventAPI. apiListener appends
 * each result and refreshes the adapter, and a refresh clears the list and reloads from offset 0.
 * Tapping an event opens PictureListActivity for that event's tag.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.PictureEventAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.PictureEvent;
import in.renvalio.Yuki.misc.TrackUtil;

import java.util.ArrayList;
import java.util.Arrays;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * 图迹活动列表。
 */
public class PictureEventListFragment extends BaseFragment {

    @Bind(R.id.listView) ListView listView;
    @Bind(R.id.ptrLayout) PullToRefreshLayout pullToRefreshLayout;

    private PictureEventListAdapter adapter;
    /**
     * This is the single list the adapter reads: results are appended to it and it is cleared on
     * refresh, but it is never replaced.
     */
    private ArrayList<PictureEvent> pictureEvents = new ArrayList<>();
    private static final int API_QUERY_LIMIT = 20;

    /**
     * The callbacks use the loading views and pullToRefreshLayout, so setUpLoadingView and view
     * binding must have run before any response arrives.
     */
    private BaseApiListener<PictureEvent[]> apiListener = new BaseApiListener<PictureEvent[]>(PictureEventListFragment.this) {
        @Override
        protected void onApiSuccess(PictureEvent[] data) {
            loadingIndicator.setVisibility(View.GONE);
            // Appends the page to what is already held; a refresh clears the list first, so after
            // one only the new page remains.
            pictureEvents.addAll(Arrays.asList(data));
            adapter.setListData(pictureEvents);

            pullToRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onApiFailure(ApiErrorMessage message) {
            // On failure only the spinner image is hidden and the indicator shows an error text;
            // the list keeps whatever it held.
            loadingImage.setVisibility(View.GONE);
            loadingIndicatorText.setText(getString(R.string.dataLoadError));

            pullToRefreshLayout.setRefreshing(false);
        }
    };
    /**
     * Assigned again in onCreateView, so each new view gets a fresh API instance.
     */
    private PictureEventAPI pictureEventAPI = RetrofitAdapter.getInstance().create(PictureEventAPI.class);


    @OnItemClick(R.id.listView)
    void onPictureEventClick(AdapterView<?> adapterView, View view, int i, long l) {
        TrackUtil.trackEvent("event.list", "event.click");

        // The adapter here is the list view's wrapper around ours, because a header was added; it
        // maps i past the header, and the header's own position yields the null data passed to
        // addHeaderView, hence the null check.
        PictureEvent pictureEvent = (PictureEvent) adapterView.getAdapter().getItem(i);
        if (pictureEvent == null) return;
        // Events without a tag are not opened, because the next screen receives the tag's name as
        // its hashtag.
        if (pictureEvent.getTag() == null) return;

        Intent intent = new Intent(getActivity(), PictureListActivity.class);
        intent.putExtra("hashtag", pictureEvent.getTag().getName());
        intent.putExtra("event", pictureEvent);
        startActivity(intent);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_picture_event_list, null);
        setUpLoadingView(view);

        // Must come before the uses of pullToRefreshLayout and listView below, which stay null
        // until bound.
        ButterKnife.bind(this, view);

        setUpPullToRefreshLayout(pullToRefreshLayout);

        // Adds the header before setAdapter, an order that ListView required for header views on
        // older platform versions.
        setUpHeaderView(inflater);

        adapter = new PictureEventListAdapter(getActivity());
        adapter.setListData(pictureEvents);
        listView.setAdapter(adapter);

        pictureEventAPI = RetrofitAdapter.getInstance().create(PictureEventAPI.class);
        // The offset is the current list size: 0 for a new fragment, or the count already held if
        // the view is recreated while the events are kept.
        pictureEventAPI.loadAll(API_QUERY_LIMIT, pictureEvents.size(), apiListener);

		return view;

	}

    /**
     * 加载申请活动广告 header
     */
    private void setUpHeaderView(LayoutInflater inflater) {
        View headerView = inflater.inflate(R.layout.element_picture_event_header, null);
        listView.addHeaderView(headerView, null, false);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Catches anything startActivity throws, such as no app handling the mail intent,
                // and shows a toast instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:events@mail.example"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.picture_event_apply_mail_title));
                    intent.putExtra(Intent.EXTRA_TEXT, "骚年，在这里输入活动描述信息，记得删掉我哦~(*^__^*)");
                    startActivity(intent);
                } catch (Throwable t) {
                    showToast(getString(R.string.applyPictureEventError));
                    t.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Clearing and redrawing first empties the list on screen while the first page reloads
        // from offset 0.
        pictureEvents.clear();
        adapter.setListData(pictureEvents);
        pictureEventAPI.loadAll(API_QUERY_LIMIT, 0, apiListener);
    }

    public static PictureEventListFragment newInstance() {
        return new PictureEventListFragment();
    }
}

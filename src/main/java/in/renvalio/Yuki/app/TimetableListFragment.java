/*
 * Shows the airing timetable in a ListView built in code, loaded through HHApiListLoader, with a
 * footer button that reports load status. onStart creates a new loader and registers it with
 * NetworkMgr each time, and onStop unregisters it. The footer is shown while a load runs and
 * hidden once it ends.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.TimetableListApi;
import in.renvalio.Yuki.data.Timetable;
import in.renvalio.Yuki.misc.FontUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

public class TimetableListFragment extends BaseFragment {
    private ListView listView;
    private TimetableListAdapter adapter;
    private HHApiListLoader<Timetable> timetableListLoader;

    private Button loadingIndicator;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        TrackUtil.trackPageView("onair.timetable");

        loadingIndicator = (Button) inflater.inflate(R.layout.btn_loading_indicator, null);
        loadingIndicator.setTypeface(FontUtil.getLTHTypeface());

        // The list is built with the application context instead of an inflated layout, and it is
        // the fragment's root view.
        listView = new ListView(YukiApplication.getInstance());
        // With a transparent selector, tapped rows show no highlight, and no click listener is
        // set.
        listView.setSelector(R.color.Transparent);
        listView.addFooterView(loadingIndicator);

        adapter = new TimetableListAdapter();
        listView.setAdapter(adapter);

        return listView;
    }

    public void onStart() {
        super.onStart();

        TimetableListApi timetableListApi = new TimetableListApi();
        timetableListLoader = new HHApiListLoader<Timetable>(adapter, listView, timetableListApi);
        timetableListLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
                // The footer is made visible again on each load because onLoadingFinished hides
                // it.
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.setText("载入中...");
            }

            @Override
            public void onLoadingSucceeded() {

            }

            @Override
            public void onLoadingFailed() {
                // With a network available the text blames the server, without one it blames the
                // network.
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingIndicator.setText("服务器开小差了，稍等一会吧...");
                } else {
                    loadingIndicator.setText("您的网络好像不给力哦～");
                }
            }

            @Override
            public void onLoadingFinished() {
                // INVISIBLE hides the footer but keeps its space in the list, where GONE would
                // drop it from layout.
                loadingIndicator.setVisibility(View.INVISIBLE);
            }
        });
        timetableListLoader.init();
        NetworkMgr.getInstance().addOnApiCallFinishedListener(timetableListLoader);
    }

    public void onStop() {
        super.onStop();
        // Unregisters the same loader that onStart registered, so each start and stop adds and
        // removes exactly one listener.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(timetableListLoader);
    }
}

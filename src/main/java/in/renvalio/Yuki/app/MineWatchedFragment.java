/*
 * Lists the user's watched anime, loaded through HHApiListLoader, with a feedback button as the
 * list header and a status button as the footer. onCreateView builds the list and the adapter.
 * onStart creates a fresh loader over them, wires its load events to the footer text and registers
 * it with NetworkMgr, and onStop unregisters it, so each start and stop adds and removes one
 * loader. Tapping a row opens that anime's route through Router.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.UserAnimeListApi;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.misc.FontUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

public class MineWatchedFragment extends BaseFragment {
    private ListView listView;
    private UserAnimeListAdapter adapter;

    private HHApiListLoader<UserAnime> userAnimeListLoader;

    private Button loadingIndicator;
    private Button feedbackBtn;

    /**
     * The feedback agent is built on each click from getActivity(), so it uses whichever activity
     * hosts the fragment at that moment.
     */
    private View.OnClickListener feedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FeedbackAgent agent = new FeedbackAgent(getActivity());
            agent.startFeedbackActivity();
        }
    };

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        TrackUtil.trackPageView("mine");

        View view = inflater.inflate(R.layout.fragment_mine_watched, null);

        loadingIndicator = (Button) inflater.inflate(R.layout.btn_loading_indicator, null);
        loadingIndicator.setTypeface(FontUtil.getLTHTypeface());

        feedbackBtn = (Button) inflater.inflate(R.layout.element_btn, null);
        feedbackBtn.setTypeface(FontUtil.getLTHTypeface());
        feedbackBtn.setText("提交建议反馈");
        feedbackBtn.setOnClickListener(feedbackListener);

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setSelector(R.drawable.list_selector);
        // Header and footer are added before setAdapter, as older ListView versions reject
        // addHeaderView after an adapter is set; the header also shifts every item position by
        // one.
        listView.addHeaderView(feedbackBtn);
        listView.addFooterView(loadingIndicator);

        adapter = new UserAnimeListAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackUtil.trackEvent("mine", "anime.click");
                // getItemAtPosition goes through the list's header-aware wrapper, so the position
                // counts the feedback header row.
                UserAnime userAnime = (UserAnime) listView.getItemAtPosition(position);

                // The route is "anime/" plus the anime id, so an anime whose id is 42 opens
                // "anime/42".
                String url = "anime/" + userAnime.getAnime().get_id();
                Router.sharedRouter().open(url);
            }
        });

        return view;
    }

    public void onStart() {
        super.onStart();

        UserAnimeListApi userAnimeListApi = new UserAnimeListApi();
        userAnimeListLoader = new HHApiListLoader<UserAnime>(adapter, listView, userAnimeListApi);
        userAnimeListLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onStartLoading() {
                loadingIndicator.setText("载入中...");
            }

            @Override
            public void onLoadingSucceeded() {

            }

            @Override
            public void onLoadingFailed() {
                // The failure text depends on connectivity: with a network available it blames the
                // server, without one it blames the network.
                if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingIndicator.setText("服务器开小差了，稍等一会吧....");
                } else {
                    loadingIndicator.setText("您的网络好像不给力哦～");
                }
            }

            @Override
            public void onLoadingFinished() {
                // With no rows the footer stays and shows the empty-history message; with rows the
                // footer is removed from the list.
                if (adapter.getCount() == 0) {
                    loadingIndicator.setText("主人的观看记录会在这里展现哟（≧∇≦）");
                } else {
                    listView.removeFooterView(loadingIndicator);
                }
            }
        });
        userAnimeListLoader.init();
        NetworkMgr.getInstance().addOnApiCallFinishedListener(userAnimeListLoader);
    }

    public void onStop() {
        super.onStop();
        // Removes the same loader that onStart registered, so a later onStart can register a new
        // one without the old one staying behind.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(userAnimeListLoader);
    }
}

/*
 * Fragment form of the anime list, whose query comes from an AbsListApi given through
 * setAnimeListApi and whose tracking category comes from setPv. Both are read once the view
 * exists, so the host sets them before onCreateView. onCreateView builds the adapter over a
 * fragment-owned list, adds the footer indicator and calls loadAnimes. loadAnimes replaces any
 * previous HHApiListLoader, registers the new one with NetworkMgr for finished-call notices and
 * starts it. Pull-to-refresh resets the API's offset, starts a sync and reloads.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.api.AbsListApi;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AnimeListFragment extends BaseFragment {
    private HHApiListLoader<Anime> animeListLoader;
    private AbsListApi<Anime> animeListApi;

    private Button loadingIndicator;
    /**
     * Owned by the fragment and handed to the adapter by reference.
     */
    private List<Anime> animes = new ArrayList<Anime>();
    private AnimeListAdapter animeListAdapter;
    private ListView listView;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Used as the event category for row clicks.
     */
    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.animeListAdapter = new AnimeListAdapter();
        this.animeListAdapter.setListData(this.animes);
        loadingIndicator = (Button)inflater.inflate(R.layout.btn_loading_indicator, null);

        View view = inflater.inflate(R.layout.fragment_anime_list, null);
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView)view.findViewById(R.id.listView);
        listView.addFooterView(loadingIndicator, null, false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(animeListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Anime anime = (Anime)parent.getAdapter().getItem(position);
                if(anime != null) {
                    Router.sharedRouter().open("anime/" + anime.get_id());
                }
                // Logged on every click, including rows with no anime.
                TrackUtil.trackEvent(pv, "anime.click");
            }
        });

        loadAnimes();

        return view;
    }

    public void setAnimeListApi(AbsListApi<Anime> animeListApi) {
        this.animeListApi = animeListApi;
    }

    private void loadAnimes() {
        // Unregisters the old loader so it stops getting finished-call notices for the same API.
        if(this.animeListLoader != null) {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(this.animeListLoader);
        }
        this.animeListLoader = new HHApiListLoader<Anime>(this.animeListAdapter, this.listView, this.animeListApi);
        this.animeListLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
            @Override
            public void onLoadingFailed() {
                loadingIndicator.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setRefreshing(false);
                if(NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                    loadingIndicator.setText(getString(R.string.appServerError));
                }else{
                    loadingIndicator.setText(getString(R.string.networkError));
                }
            }

            @Override
            public void onLoadingFinished() {
                // The spinner is stopped here as well as in the success and failure callbacks.
                pullToRefreshLayout.setRefreshing(false);
                if(animeListAdapter.getCount() == 0) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    loadingIndicator.setText(getString(R.string.puddingNoResult));
                }else{
                    // Redraws the rows only when there is something to show.
                    animeListAdapter.notifyDataSetChanged();
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingSucceeded() {
                pullToRefreshLayout.setRefreshing(false);
                loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onStartLoading() {
                loadingIndicator.setText(getString(R.string.dataLoading));
            }
        });
        // Registered before init so a call that init starts can report back to this loader.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this.animeListLoader);
        this.animeListLoader.init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the loader that the last loadAnimes call registered.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this.animeListLoader);
    }

    @Override
    protected void onRefreshStarted(View view) {
        // Without an API set, a pull does nothing here.
        if(animeListApi !=null) {
            // The offset goes back to 0 so the sync starts from the first page before loadAnimes
            // builds a new loader.
            animeListApi.setOffset(0);
            NetworkMgr.getInstance().startSync(animeListApi);
            loadAnimes();
        }
    }
}

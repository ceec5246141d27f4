/*
 * Shows a paged, pull-to-refresh list of anime whose footer button serves as the loading, error
 * and empty-result indicator. onCreate reads the intent extras into fields, wires the views and
 * calls loadAnimeList, which onRefreshStarted also calls. Each load builds a fresh adapter and
 * ApiLoader, picks one API query from the extras and sets the page size before init is called. The
 * loader's callbacks set the footer's text and visibility and stop the refresh spinner. Tapping a
 * row opens that anime's route through the shared Router.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.AnimeAPI;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.network.NetworkUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Lists anime for one of four sources taken from the intent extras. When several are present,
 * categoryId wins over keyword, keyword wins over animeId, and animeId wins over recommand.
 */
public class AnimeListActivity extends BaseActivity {

    /**
     * Read once in onCreate and read again by every loadAnimeList call, so a pull-to-refresh
     * repeats the same query.
     */
    private String categoryId;
    private String keyword;
    private String animeId;
    private boolean recommand;
    /**
     * Shown in the navigation bar only when the extra is present; otherwise the layout's own text
     * stays.
     */
    private String naviTitle;

    private AnimeListAdapter adapter;
    /**
     * Replaced on every load along with adapter; the listeners read this field when they run, so
     * each API call reports to the current loader.
     */
    private ApiLoader<Anime> animeListLoader;

    private ListView listView;
    private Button loadingIndicator;
    private AnimeAPI animeAPI;
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("anime.list");
        // Taken from the application context and used only to inflate the footer button.
        LayoutInflater inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.setContentView(R.layout.activity_anime_list);
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);

        // The activity must be started with extras; the casts expect String values, and a missing
        // recommand key reads as false.
        Bundle intentExtras = getIntent().getExtras();
        naviTitle = (String)intentExtras.get("naviTitle");
        categoryId = (String)intentExtras.get("categoryId");
        keyword = (String)intentExtras.get("keyword");
        animeId = (String)intentExtras.get("animeId");
        recommand = intentExtras.getBoolean("recommand");

        ImageView naviBackBtn = (ImageView)findViewById(R.id.naviBackBtn);
        naviBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(naviTitle != null) {
            TextView naviTextView = (TextView) findViewById(R.id.naviTextView);
            naviTextView.setText(naviTitle);
        }

        // Inflated without a parent so it can be added as the list footer.
        loadingIndicator = (Button)inflater.inflate(R.layout.btn_loading_indicator, null);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptrLayout);
        setUpPullToRefreshLayout(pullToRefreshLayout);

        listView = (ListView)findViewById(R.id.ptrList);
        listView.setSelector(R.drawable.list_selector);
        // Null data and isSelectable false keep the footer from acting as an item.
        listView.addFooterView(loadingIndicator, null, false);
        listView.setOverscrollHeader(null);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setFooterDividersEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer rows carry null data, so the null check skips anything that is not an
                // anime.
                Anime anime = (Anime)parent.getAdapter().getItem(position);
                if(anime != null) {
                    // The row position goes into the event name, so the third row logs
                    // "anime.2.click".
                    TrackUtil.trackEvent("anime.list", "anime."+position+".click");
                    String url = "anime/" + anime.get_id();
                    Router.sharedRouter().open(url);
                }
            }
        });

        loadAnimeList();
    }

   @Override
   protected void onRefreshStarted(View view) {
       loadAnimeList();
   }

   /**
    * Called on create and on each refresh; the new adapter and loader drop the earlier rows, so a
    * refresh starts from an empty list.
    */
   private void loadAnimeList() {
       adapter = new AnimeListAdapter();
       listView.setAdapter(adapter);
       animeListLoader = new ApiLoader<Anime>(this.adapter, this.listView);
       // Stays null when no source extra is set, as with recommand false and the others null; the
       // loader then gets a null listener.
       ApiCallListener listener = null;
       if(categoryId != null) {
           listener = new ApiCallListener() {
               @Override
               public void call(int offset, int limit) {
                   // The listener receives offset first, but this API takes limit before offset.
                   animeAPI.findAllAnimeOfCategory(categoryId, limit, offset, animeListLoader);
               }
           };
       }else if(keyword != null) {
           listener = new ApiCallListener() {
               @Override
               public void call(int offset, int limit) {
                   animeAPI.searchAnimesByKeyword(keyword, limit, offset, animeListLoader);
               }
           };
       }else if(animeId != null) {
           listener = new ApiCallListener() {
               @Override
               public void call(int offset, int limit) {
                   animeAPI.findRelatedAnimesByAnimeId(animeId, limit, offset, animeListLoader);
               }
           };
       }else if(recommand) {
           // The finished recommendations of the anime home page, in this run's shuffled order.
           listener = new ApiCallListener() {
               @Override
               public void call(int offset, int limit) {
                   // Uses the AnimeAPI from the api package, which takes offset before limit, plus
                   // the application's seed.
                   RetrofitAdapter.getInstance().create(in.renvalio.Yuki.api.AnimeAPI.class)
                           .loadAnimesRecommend(offset, limit, YukiApplication.getInstance().getSeed(), animeListLoader);
               }
           };
       }
       animeListLoader.setApiCallListener(listener);
       // Each call asks for 20 items.
       animeListLoader.setLimit(20);
       animeListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
           @Override
           public void onStartLoading() {
               loadingIndicator.setText(getString(R.string.dataLoading));
           }

           @Override
           public void onLoadingSucceeded() {
               // A successful page hides the footer and stops the refresh spinner.
               loadingIndicator.setVisibility(View.GONE);
               pullToRefreshLayout.setRefreshing(false);
           }

           @Override
           public void onLoadingFailed() {
               loadingIndicator.setVisibility(View.VISIBLE);
               // Network up means the request reached the server, so the footer shows the
               // server-error text; otherwise it shows the network-error text.
               if(NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
                   loadingIndicator.setText(getString(R.string.appServerError));
               }else{
                   loadingIndicator.setText(getString(R.string.networkError));
               }
               pullToRefreshLayout.setRefreshing(false);
           }

           @Override
           public void onLoadingFinished() {
               // An empty adapter after loading shows the no-result text in the footer instead of
               // hiding it.
               if(adapter.getCount() == 0) {
                   loadingIndicator.setVisibility(View.VISIBLE);
                   loadingIndicator.setText(getString(R.string.puddingNoResult));
               }else{
                   loadingIndicator.setVisibility(View.GONE);
               }
           }
       });
       // Called last so the first request uses the listener, limit and load callbacks set above.
       animeListLoader.init();
   }

    @Override
    public void onDestroy() {
        // Adds nothing to the base class.
        super.onDestroy();
    }
}

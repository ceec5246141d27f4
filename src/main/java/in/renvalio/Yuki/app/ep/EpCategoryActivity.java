/*
 * Shows one video category, picked by the cId and naviTitle intent extras, as a paged episode list
 * under three header views: a banner strip, a seven-day ranking row and a category header.
 * onCreate wires the headers and the list, then fires three independent requests. The banner and
 * ranking requests only make their header visible when data comes back, and they ignore failures.
 * The episode list fetches pages through loadEps whenever the list asks for more. Every page view
 * and click is tracked twice, under the per-category pv key and the shared totalPv key.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.EpCategoryAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.search.NewSearchActivity;
import in.renvalio.Yuki.app.video.ContributeVideoActivity;
import in.renvalio.Yuki.app.video.VideoURLInputActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.FeatureBannersTip;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.misc.StringUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.BannerScrollView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.ep.EpCategoryHeaderNewView;
import in.renvalio.Yuki.view.home.CategoryEpsView;
import in.renvalio.peterson.misc.DensityUtil;

public class EpCategoryActivity extends BaseActivity {

    @Bind(R.id.listView) PageListView listView;
    @Bind(R.id.navi) ShareNaviBar navi;
    /**
     * The category id, sent with every request this screen makes.
     */
    private String cId;
    private EpListAdapter adapter;
    private EpAPI epAPI;
    private CategoryEpsView rankCategoryEpsView;
    private EpCategoryHeaderNewView epCategoryHeaderNewView;
    private String title;
    private BannerScrollView bannerScrollView;
    /**
     * Tracking key built from the title, while totalPv is the same string for every category.
     */
    private String pv;
    private String totalPv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_category);
        ButterKnife.bind(this);

        cId = getIntent().getStringExtra("cId");
        title = getIntent().getStringExtra("naviTitle");
        pv = "video." + "category." + title + ".home";
        totalPv = "video." + "category.home";
        TrackUtil.trackPageView(pv);
        TrackUtil.trackPageView(totalPv);
        if(title == null) {
            navi.setTitle("分类详情");
        } else {
            navi.setTitle(title);
        }
        // The navi bar's right button opens the search screen.
        navi.setRightClickListener(searchClickListener);
        epAPI = RetrofitAdapter.getInstance().create(EpAPI.class);
        bannerScrollView = new BannerScrollView(this);
        // The banner and ranking headers start hidden and are shown only when their requests
        // return data, so a category without them shows no blank space.
        bannerScrollView.setVisibility(View.GONE);
        bannerScrollView.setPv(pv);
        bannerScrollView.setTotalPv(totalPv);
        rankCategoryEpsView = new CategoryEpsView(this);
        rankCategoryEpsView.setPv(pv);
        rankCategoryEpsView.setTotalPv(totalPv);
        rankCategoryEpsView.setClick("rank");
        rankCategoryEpsView.setVisibility(View.GONE);
        epCategoryHeaderNewView = new EpCategoryHeaderNewView(this);
        adapter = new EpListAdapter(this);
        adapter.setIsBackgroundWhite(false);
        // Headers are added in this order before setAdapter, so list positions 0 to 2 are headers.
        // Passing null data and false makes them unselectable, and getItem returns null for them.
        listView.addHeaderView(bannerScrollView, null, false);
        listView.addHeaderView(rankCategoryEpsView, null, false);
        listView.addHeaderView(epCategoryHeaderNewView, null, false);
        listView.setAdapter(adapter);
        // Each call fetches the next page, because loadEps uses the current adapter count as its
        // offset.
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                loadEps();
            }
        });
        // The three requests run independently, and their callbacks may arrive in any order.
        loadRankEps();
        loadBanner();
        loadEps();
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(EpCategoryActivity.this, NewSearchActivity.class);
            startActivity(intent);
        }
    };

    private void loadBanner() {
        RetrofitAdapter.getInstance().create(EpCategoryAPI.class).loadEpCategoryBanners(cId, new SimpleApiListener<FeatureBannersTip>() {
            @Override
            protected void onApiSuccess(FeatureBannersTip featureBannersTip) {
                if (featureBannersTip != null && featureBannersTip.getBanners() != null && featureBannersTip.getBanners().length > 0) {
                    bannerScrollView.setUp(featureBannersTip.getBanners(),3);
                    bannerScrollView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage apiErrorMessage) {

            }
        });
    }

    /**
     * Asks for the top 6 episodes of this category by play count within the last seven days. The
     * start bound is now in seconds minus 7*24*60*60 = 604800. The offset is adapter.getCount(),
     * which is 0 when onCreate calls this.
     */
    private void loadRankEps() {
        epAPI.loadEps(adapter.getCount(), 6, null, "playCount DESC", null, cId,System.currentTimeMillis() / 1000 - 7 * 24 * 60 * 60, System.currentTimeMillis() / 1000, StringUtil.implode(",", 1), new BaseApiListener<EpsTip>() {
            @Override
            protected void onApiSuccess(EpsTip data) {
                if(data == null || data.getEps() == null || data.getEps().length == 0)
                    return;
                // Wraps the result in a locally built Channel so CategoryEpsView can render it
                // with the ranking name and the rank icon.
                Channel channel = new Channel();
                channel.set_id(cId);
                channel.setName("排行榜");
                channel.setEps(data.getEps());
                rankCategoryEpsView.setUp(channel, R.drawable.ep_category_icon_rank);
                rankCategoryEpsView.setVisibility(View.VISIBLE);
            }
            @Override
            protected void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    /**
     * Fetches the next 20 episodes, with no sort order and 0 for both time bounds. The offset is
     * how many episodes the adapter already holds, so after two full pages it is 40.
     */
    private void loadEps() {
        epAPI.loadEps(adapter.getCount(), 20, null, null, null, cId, 0L, 0L, StringUtil.implode(",", 1), new BaseApiListener<EpsTip>() {
            @Override
            protected void onApiSuccess(EpsTip data) {
                handleEpsTip(data);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                handleEpsTipError();
            }
        });
    }

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Ep ep = (Ep)parent.getAdapter().getItem(position);
        if(ep != null){
            TrackUtil.trackEvent(pv, "ep.latest_single" + "." + (id+1) + ".click");
            TrackUtil.trackEvent(totalPv, "ep.latest_single" + "." + (id+1) + ".click");
        }
        if (ep != null) {
            YukiApplication.getInstance().openOriginalEp(ep);
        }
    }

    private void handleEpsTipError() {
        // A failed request is handled like an empty page: loading is finished and the list is
        // marked as at its end.
        listView.loadingMoreFinish();
        listView.loadingMoreReachEnd();
    }

    /**
     * loadingMoreFinish always runs first to clear the loading state. A null tip ends paging
     * without touching the adapter. Otherwise the header's inner view is shown and the episodes
     * are appended, and paging ends only if the episode array is null or empty. So a short page of
     * 7 keeps paging going and a page of 0 stops it.
     */
    private void handleEpsTip(EpsTip tip) {
        listView.loadingMoreFinish();
        if(tip == null) {
            listView.loadingMoreReachEnd();
        } else {
            epCategoryHeaderNewView.showInnerView();
            adapter.add(tip.getEps());
            if(tip.getEps() == null || tip.getEps().length == 0) {
                listView.loadingMoreReachEnd();
            }
        }
    }

    @OnClick(R.id.submit_button)
    void onSubmitBtnClicked() {
        TrackUtil.trackEvent(pv, "submit.click");
        TrackUtil.trackEvent(totalPv, "submit.click");
        String[] actions = new String[]{"填写视频地址","通过电脑投稿" };
        final Dialog dialog = new Dialog(this, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.element_listview, null);
        dialog.setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 200), ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = (ListView) view.findViewById(R.id.listView);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.element_textview, R.id.textView, actions);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Contributing by URL needs a signed-in user. Without one, a login reminder is
                // shown and the method returns before the cancel below, so the dialog stays open.
                if(position == 0) { // 填写视频地址
                    if(DataReader.getInstance().getCurrentUser() == null) {
                        LoginReminderWindow.init(EpCategoryActivity.this).show("登录后才能投稿哦~");
                        return;
                    }
                    Intent intent = new Intent(EpCategoryActivity.this, VideoURLInputActivity.class);
                    startActivity(intent);

                } else { // 通过电脑投稿
                    Intent intent = new Intent(EpCategoryActivity.this, ContributeVideoActivity.class);
                    startActivity(intent);
                }
                // After either screen is started, the dialog is closed.
                if(dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }
}

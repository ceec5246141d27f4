/*
 * Builds the shop's main screen: a paged list of recommended goods under two headers, one for
 * categories and notices, one for coupon counts. onCreateView creates the headers, adapter and API
 * clients, then starts the first goods page along with the category and coupon requests. Each
 * response fills its own view independently, and apart from goods paging, failed requests leave
 * the views unchanged. onResume reloads notices and restarts the category header's auto-scroll,
 * and onPause stops it. A last-visited time read from shared preferences is sent with the
 * new-coupon request.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.GoodsRecommandTip;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.api.CouponAPI;
import in.renvalio.Yuki.api.ProductAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Count;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.data.CouponTip;
import in.renvalio.Yuki.data.GoodsNoticeTip;
import in.renvalio.Yuki.data.ProductCategoryTip;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.EmptyFooter;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.ShareNaviBar;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ShopRootFragment extends BaseFragment {

    @Bind(R.id.naviBar)
    ShareNaviBar naviBar;
    @Bind(R.id.listView)
    PageListView listView;

    private ShopRootListAdapter adapter;

    @Bind(R.id.ptrLayout)
    PullToRefreshLayout ptrLayout;
    /**
     * Created once in onCreateView and used by the goods and category loads, so it must be set
     * before either runs.
     */
    private ProductAPI productAPI;
    private CouponAPI couponAPI;

    private ProductCategoryHeaderView headerView;
    /**
     * Second list header, rendering the available-coupon count and the new-coupon badge.
     */
    private OrderListHeaderView couponHeaderView;

    private boolean refresh;

    private String pv = "shop";

    public static ShopRootFragment newInstance() {
        return new ShopRootFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TrackUtil.trackPageView(pv);
        View view = inflater.inflate(R.layout.fragment_shop_root_list, container, false);
        ButterKnife.bind(this, view);
        headerView = new ProductCategoryHeaderView(getContext());
        productAPI = RetrofitAdapter.getInstance().create(ProductAPI.class);
        couponAPI = RetrofitAdapter.getInstance().create(CouponAPI.class);
        adapter = new ShopRootListAdapter();
        couponHeaderView = new OrderListHeaderView(getContext());
        setUpPullToRefreshLayout(ptrLayout);
        // Headers sit above the goods rows in this order: categories first, then coupons.
        listView.addHeaderView(headerView);
        listView.addHeaderView(couponHeaderView);
        listView.setAdapter(adapter);
        listView.addFooterView(EmptyFooter.newFooter(getActivity()));
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // getDataCount gives the number of goods already loaded, which becomes the offset
                // of the next page.
                loadpProducts(adapter.getDataCount(), false);
            }
        });
        refresh = true;
        // The three requests after this one start without waiting for it, so their responses can
        // arrive in any order.
        loadpProducts(0, true);

        loadCategory();
        checkNewPublicCoupon();
        checkNewCoupon();
        loadAvailableCoupon();
        return view;
    }

    @Override
    protected void onRefreshStarted(View view) {
        refresh = true;
        loadpProducts(0, refresh);
    }

    /**
     * reload clears the adapter before the new page is appended; a missing or empty list marks the
     * end, and after a refresh it leaves the list empty.
     */
    public void loadpProducts(int offset, final boolean reload){
        productAPI.loadGoodsRecommend(offset,new SimpleApiListener<GoodsRecommandTip>() {
            @Override
            protected void onApiSuccess(GoodsRecommandTip tip) {
                if(reload) {
                    adapter.clear();
                }

                if(tip.getList() != null && tip.getList().length != 0) {
                    adapter.add(tip.getList());
                    listView.loadingMoreFinish();
                    ptrLayout.setRefreshComplete();
                }else{
                    listView.loadingMoreReachEnd();
                    ptrLayout.setRefreshComplete();
                    return;
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                // Existing goods are kept, and both indicators are reset so loading can be tried
                // again.
                listView.loadingMoreFinish();
                ptrLayout.setRefreshComplete();
            }
        });
    }

    private void loadCategory(){
        productAPI.loadCategory(new BaseApiListener<ProductCategoryTip>() {
            @Override
            protected void onApiSuccess(ProductCategoryTip productCategoryTip) {
                // The category list is rendered into the header; the failure callback below does
                // nothing, so the header keeps whatever it showed before.
                headerView.render(productCategoryTip.getList());
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notices are requested on every resume, not only once when the view is created.
        loadPromotions();
        if (headerView != null) {
            headerView.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped while paused and started again in onResume.
        if (headerView != null) {
            headerView.stopScroll();
        }
    }


    public void smoothScrollToTop(){
        listView.smoothScrollToPosition(0);
    }

    private void checkNewPublicCoupon(){
        // The request is sent only when User.current() returns a user.
        if(User.current() != null) {
            RetrofitAdapter.getInstance().create(CouponAPI.class).checkNewCoupon(new BaseApiListener<Coupon>() {
                @Override
                protected void onApiSuccess(Coupon coupon) {
                    // The response may arrive after the fragment has been detached, so the dialog
                    // is shown only while a Context exists and the fragment is added.
                    if(coupon != null && getContext() != null && isAdded()) {
                        CouponDialog couponDialog = new CouponDialog(getContext(), coupon);
                        couponDialog.show();
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {

                }
            });
        }
    }

    private void loadAvailableCoupon() {
        couponAPI.availableCouponCount(new BaseApiListener<Count>() {
            @Override
            protected void onApiSuccess(Count count) {
                // The count is passed straight to the coupon header; a failed request leaves the
                // header unchanged.
                couponHeaderView.render(count.getCount());
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }


    private void loadPromotions() {
        // Uses the RetrofitAdapter from the benchmark package rather than the apiv2 one used by
        // the other requests.
        in.renvalio.Yuki.benchmark.RetrofitAdapter.getInstance().create(ConfigAPI.class).loadGoodsNotice(new BaseApiListener<GoodsNoticeTip>() {
            @Override
            protected void onApiSuccess(GoodsNoticeTip goodsNoticeTip) {
                headerView.renderNotice(goodsNoticeTip.getGoods_notice());
                // This call comes after the notices arrive, even though onResume already started
                // scrolling.
                headerView.startAutoScroll();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    private void checkNewCoupon(){
        SharedPreferences sp = YukiApplication.getInstance().getSharedPreferences(Coupon.class.getSimpleName(), Context.MODE_PRIVATE);
        // Defaults to 0 when nothing is stored; the value is divided by 1000 before being sent,
        // e.g. 1,500,000 becomes 1,500.
        long lastTime = sp.getLong("lastVisitedTime",0);
        couponAPI.newCoupon((int)(lastTime / 1000), new BaseApiListener<CouponTip>() {
            @Override
            protected void onApiSuccess(CouponTip couponTip) {
                // A null response, null list or empty list ends here without touching the badge.
                if(couponTip == null || couponTip.getList() == null || couponTip.getList().length <=0 )
                    return;
                // Show the new-coupon badge as soon as one coupon is still valid
                for(Coupon coupon: couponTip.getList()){
                   if(!coupon.isInvalid()) {
                       // The badge gets the length of the whole list, invalid coupons included,
                       // e.g. three coupons with only one valid still shows 3.
                       couponHeaderView.renderNew(couponTip.getList().length);
                       return;
                   }
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });
    }
}

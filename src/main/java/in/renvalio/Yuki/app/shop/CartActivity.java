/*
 * Shows the shopping cart as a screen that animates in over the previous one. The list is filled
 * from the application's cached cart first, and a sync is then requested. Every CartUpdateEvent
 * re-reads that cache. Recommended goods and available coupons are loaded separately and handed to
 * the same adapter. Check changes arrive as CartCheckChangeEvent, which recomputes the total and
 * the check-all box. Submitting passes only the checked carts on to SubmitOrderActivity.
 */
package in.renvalio.Yuki.app.shop;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.CartAPI;
import in.renvalio.Yuki.api.CouponAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.data.CouponTip;
import in.renvalio.Yuki.data.GoodsTip;
import in.renvalio.Yuki.event.CartCheckChangeEvent;
import in.renvalio.Yuki.event.CartFinishEvent;
import in.renvalio.Yuki.event.CartUpdateEvent;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.misc.transition.TransitionUtil;
import in.renvalio.Yuki.view.ShareNaviBar;

import java.util.ArrayList;
import java.util.List;

public class CartActivity extends BaseActivity {

    /**
     * Page name used both for the page-view track and as the category of the submit event.
     */
    private final String pv = "cart";
    @Bind(R.id.cart_recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.cart_check_all)
    CheckBox checkAll;
    @Bind(R.id.cart_sum)
    TextView sunm;
    @Bind(R.id.root)
    View root;
    @Bind(R.id.background)
    View background;
    @Bind(R.id.foreGround)
    View foreGround;
    @Bind(R.id.navi)
    ShareNaviBar naviBar;
    private CartRecyclerViewAdapter adapter;
    private CartAPI cartAPI;
    /**
     * Set once by onBackPressed and never cleared, so repeated back presses start the hide
     * animation only once.
     */
    private boolean isFinishAnimationRunning = false;

    /**
     * Filled only by a successful coupon request and passed straight to the adapter.
     */
    private Coupon[] coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransitionUtil.enableTransition(this);

        setContentView(R.layout.activity_cart);
        ButterKnife.bind(this, this);

        // The root starts invisible so nothing is drawn before the reveal animation prepared
        // below.
        root.setVisibility(View.INVISIBLE);
        TransitionUtil.renderBackground(this, background);

        TransitionUtil.prepareAnimateRevealShow(root);


        cartAPI = RetrofitAdapter.getInstance().create(CartAPI.class);

        // initLayout must come first, because it creates the adapter that the cache,
        // recommendation and coupon steps write into.
        initLayout();
        initCacheData();
        initData();
        loadGoods();
        loadCouponData();
        EventBus.getDefault().register(this);
        TrackUtil.trackPageView(pv);
    }

    private void initLayout() {


        adapter = new CartRecyclerViewAdapter(recyclerView);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // add margin between category
        recyclerView.addItemDecoration(new CartItemDecoration());
    }

    /**
     * init view with cache data
     */
    private void initCacheData(){

        Cart[] carts = YukiApplication.getInstance().getCachedCart();
        adapter.setCartDatas(carts);

    }

    /**
     * init view with data from server
     */
    private void initData() {
        YukiApplication.getInstance().syncCart();
    }

    /**
     * Re-renders from the cache rather than from the event, so the cache is the single source of
     * the displayed carts.
     */
    public void onEventMainThread(CartUpdateEvent e){
        initCacheData();
    }

    public void onEventMainThread(CartFinishEvent e){
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press never finishes the activity directly; it only
        // starts the hide animation.
        if (!isFinishAnimationRunning) {
            isFinishAnimationRunning = true;

            TransitionUtil.animateRevealHide(this, root, foreGround);
        }
    }

    @Override
    protected int getBackgroundColorResource() {
        return R.color.Transparent;
    }

    /**
     * Builds one query with a goodsUnitId[] and count[] pair per cart. For example, units a and b
     * with counts 2 and 1 give "...?goodsUnitId[]=a&count[]=2&goodsUnitId[]=b&count[]=1". A null
     * or empty list opens nothing.
     */
    private void openUrl(List<Cart> carts) {
        if ((carts == null) || (carts.size() == 0)) {
            return;
        }
        String url = "http://shop.example/order/create/?";
        for (int i = 0; i < carts.size(); i++) {
            url += "goodsUnitId[]=" + carts.get(i).getGoodsUnit().get_id() + "&";
            url += "count[]=" + carts.get(i).getCount() + "&";
        }
        // Every pair ends with "&", so a non-empty list always leaves one trailing separator to
        // drop.
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        YukiApplication.getInstance().openUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the bus no longer delivers cart events to
        // this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void loadCouponData() {
        CouponAPI couponAPI = RetrofitAdapter.getInstance().create(CouponAPI.class);
        // A failure is ignored, so coupons stays null and the adapter is given no coupons.
        couponAPI.availableCoupon(true, new BaseApiListener<CouponTip>() {
            @Override
            protected void onApiSuccess(CouponTip couponTip) {
                coupons = couponTip.getList();
                adapter.setCoupons(coupons);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
    }

    @OnClick(R.id.cart_submit_order)
    public void onSubmitClick(View v) {
        ScreenUtil.disableFor1Second(v);
        TrackUtil.trackEvent(pv, "cart.submit");

        ArrayList<Cart> checkedCarts = adapter.getCheckedCarts();
        // With nothing checked, the click is only tracked and no order screen opens.
        if (checkedCarts != null && checkedCarts.size() > 0) {
            SubmitOrderActivity.startActivityForMe(CartActivity.this, checkedCarts);
        }
    }

    public void onEventMainThread(CartCheckChangeEvent e) {
        adapter.renderTip();
        // The adapter's sum is divided by 100 before formatting, so a sum of 12345 becomes 123.45
        // before Constant.df formats it.
        sunm.setText("¥" + Constant.df.format(adapter.getSum() / 100.0f));

        // The box is checked only when the checked count equals the enabled count; with zero of
        // each it is checked as well.
        checkAll.setChecked(adapter.getCheckedCarts().size() == adapter.getEnabledData().size());
    }

    public void loadGoods() {

        cartAPI.getCartRecommand(new BaseApiListener<GoodsTip>() {
            @Override
            protected void onApiSuccess(GoodsTip goodsTip) {
                adapter.setRecommandData(goodsTip.getList());
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });

    }

    @OnClick(R.id.cart_check_all)
    public void onCheckAllClicked() {
        // A CheckBox toggles before its click listener runs, so isChecked already holds the new
        // state applied to every cart.
        adapter.checkAll(checkAll.isChecked());
    }

    /**
     * Adds an 8dp gap above the first row and above the row the adapter reports as its divider,
     * separating the groups of the list.
     */
    class CartItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // During removal animations the position can be -1, which gets no offset unless the
            // divider position is also -1.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.top = ScreenUtil.dp2px(8.f);
            }
            if (position == adapter.getDividerPosition()) {
                outRect.top = ScreenUtil.dp2px(8.f);
            }
        }
    }
}

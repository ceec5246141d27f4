/*
 * Shows the user's coupons in a paged list, either for browsing or, when the launching intent sets
 * "isSelectMode", for picking one coupon that is returned to the caller. onCreate reads the mode
 * and the order sum from the intent. initLayout then attaches the adapter and the load-next
 * listener, init creates the CouponAPI and the click handler, and loadData fetches the coupons.
 * init has to run before loadData, because loadData uses couponAPI. Each visit also stores the
 * current time in shared preferences named after the Coupon class.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.CouponAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Coupon;
import in.renvalio.Yuki.data.CouponTip;
import in.renvalio.Yuki.view.PageListView;

import java.util.ArrayList;

public class CouponActivity extends BaseActivity {
    @Bind(R.id.list)
    PageListView listView;

    private CouponAdapter adapter;
    private CouponAPI couponAPI;
    private boolean isSelectMode = false;
    /**
     * Holds the order total passed by the caller and is only read by the select-mode filter in
     * loadData.
     */
    private float sum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        ButterKnife.bind(this);

        // A missing extra means browse mode, where item clicks do nothing.
        isSelectMode = getIntent().getBooleanExtra("isSelectMode", false);
        // "sum" is compared with coupon minimums in the same units. Left at the default 0, no
        // coupon with a minimum above 0 passes the select-mode filter.
        sum = getIntent().getFloatExtra("sum", 0F);

        initLayout();
        recordDate();
    }

    private void initLayout() {
        adapter = new CouponAdapter();
        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Paging calls the same request again; each success hands the adapter the full
                // result set.
                loadData();
            }
        });
        // Must come before loadData, which would dereference a null couponAPI otherwise.
        init();
        loadData();
    }

    private void init() {
        couponAPI = RetrofitAdapter.getInstance().create(CouponAPI.class);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSelectMode) {
                    Intent result = new Intent();
                    // The chosen coupon goes back to the caller under the "coupon" key, and the
                    // activity closes.
                    result.putExtra("coupon", (Coupon) adapter.getItem(position));
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
    }

    private void loadData() {
        couponAPI.coupon(new BaseApiListener<CouponTip>() {
            @Override
            protected void onApiSuccess(CouponTip couponTip) {
                if (couponTip != null && couponTip.getList() != null) {
                    Coupon[] coupons;
                    if (isSelectMode) {
                        // 如果是选择优惠券
                        ArrayList<Coupon> temp = new ArrayList<>();
                        for (Coupon c : couponTip.getList()) {
                            // A sum equal to the minimum keeps the coupon.
                            // Invalid coupons are always dropped here.
                            if (sum >= c.getMin() && !c.isInvalid()) temp.add(c);
                        }
                        // Sized exactly to the kept coupons, so toArray fills it without
                        // allocating a new array; with none kept, the adapter gets an empty array.
                        coupons = new Coupon[temp.size()];
                        temp.toArray(coupons);
                    } else {
                        coupons = couponTip.getList();
                    }
                    adapter.setDatas(coupons);
                }
                // Runs even when the response or its list is null, so the footer state is updated
                // on every successful reply.
                listView.loadingMoreFinish();
                listView.loadingMoreReachEnd();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                showToast("读取优惠券失败,请退出重试~");
            }
        });
    }

    private void recordDate() {
        // Stored under "lastVisitedTime" in milliseconds since the epoch; apply writes in the
        // background without blocking onCreate.
        SharedPreferences sharedPreferences = YukiApplication.getInstance().getSharedPreferences(Coupon.class.getSimpleName(), MODE_PRIVATE);
        sharedPreferences.edit().putLong("lastVisitedTime", System.currentTimeMillis()).apply();
    }
}

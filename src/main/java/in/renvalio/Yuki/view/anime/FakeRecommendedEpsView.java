/*
 * Builds a panel of native ads for one page. It inflates a header with a spinning refresh icon and
 * a column of rows, asks ADUtil which SDK serves the page, and loads ads from Tencent or Baidu.
 * Loaded ads pass through ADUtil's filter, and the whole filtered list goes to every row together
 * with that row's index; then the hidden inner view is shown. When the filter leaves nothing, the
 * panel hides itself and calls refresh again. The refresh button repeats the load for the last
 * page type, and impression() forwards to every row.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.FakeRecommendedRowView;

import java.util.ArrayList;
import java.util.List;

public class FakeRecommendedEpsView extends LinearLayout {

    private static final int ANIMATION_DURATION = 1000;

    @Bind(R.id.innerView) View innerView;
    @Bind(R.id.iconImageView) ImageView iconImageView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.refreshImageView) ImageView refreshImageView;
    @Bind(R.id.episodeContainer) LinearLayout container;

    /**
     * One row per two ads, made once in init. The render loops walk this list, so its size fixes
     * how many rows ever show.
     */
    List<FakeRecommendedRowView> rows = new ArrayList<>();
    /**
     * Keeps refresh from starting a second load while one is under way.
     */
    private boolean isRefreshing;
    private String pv;
    /**
     * Page type of the latest refresh call, reused by the refresh button and by the retry when
     * filtering leaves no ads.
     */
    private ADUtil.PAGE pageType;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    private int offset = 4;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public FakeRecommendedEpsView(Context context, ADUtil.PAGE pageType) {
        super(context);
        init(context, pageType);
    }

    @OnClick(R.id.refreshBtn)
    void refreshBtnOnClick() {
        refresh(pageType);
    }

    public void refresh(ADUtil.PAGE pageType) {
        this.pageType = pageType;
        // isRefreshing is cleared only in Tencent's onADLoaded or on an empty placement id.
        // After a Baidu load or a Tencent
        // failure, every later call returns here.
        if(isRefreshing) {
            return;
        }
        titleTextView.setText("以下广告由腾讯提供");
        isRefreshing = true;
        // Spins about its centre, one turn per second, until onADLoaded or an empty placement id clears it.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        refreshImageView.startAnimation(animation);

        // Any exception from ADUtil becomes NONE, and every type other than TENCENT_NATIVE goes to
        // the Baidu branch, so a failed lookup falls back to Baidu.
        ADUtil.AD_TYPE adType;
        try {
            adType = ADUtil.getInstance().getADTYPE(pageType);
        } catch (Exception e) {
            adType = ADUtil.AD_TYPE.NONE;
        }
        if(adType == ADUtil.AD_TYPE.TENCENT_NATIVE) {
            String placementId = ADUtil.getInstance().getTencentNativeId(pageType);
            if(TextUtils.isEmpty(placementId)) {
                // With no placement id for the page, the panel's content stays hidden and the
                // spinner stops, so the next refresh can run.
                innerView.setVisibility(GONE);
                isRefreshing = false;
                refreshImageView.clearAnimation();
            } else {
                NativeAD nativeAD = new NativeAD(getContext(), "YOUR_TENCENT_APP_ID", placementId, new NativeAD.NativeAdListener() {
                    @Override
                    public void onADLoaded(List<NativeADDataRef> nativeADDataRefs) {
                        if(null != nativeADDataRefs && nativeADDataRefs.size() > 0) {
                            // Clearing the flag right after this call lets the empty-filter retry
                            // in setUpTencent start a fresh load; that retry runs one second
                            // later.
                            setUpTencent(nativeADDataRefs, true);
                        }
                        isRefreshing = false;
                        refreshImageView.clearAnimation();
                    }

                    @Override
                    public void onNoAD(int i) {
                        Log.e("####","tencent native ad load fail:"+i);
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                    }

                    @Override
                    public void onADError(NativeADDataRef nativeADDataRef, int i) {
                        Log.e("####","tencent native ad load error");
                    }
                });
                // Asks the SDK for a batch of 20 ads. The whole batch, after filtering, reaches
                // every row.
                nativeAD.loadAD(20);
            }
        } else {
            // Sets the header to name Baidu as the provider, replacing the Tencent text set above.
            titleTextView.setText("以下广告由百度提供");
            String placementId = ADUtil.getInstance().getBaiduNativeId(pageType);
            if(TextUtils.isEmpty(placementId)) {
                innerView.setVisibility(GONE);
                isRefreshing = false;
                refreshImageView.clearAnimation();
            } else {
                BaiduNative nativeAd  = new BaiduNative(getContext(), placementId,
                        new BaiduNative.BaiduNativeNetworkListener() {

                            @Override
                            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                                Log.w("ListViewActivity", "onNativeFail reason:" + nativeErrorCode.name());
                            }

                            @Override
                            public void onNativeLoad(List<NativeResponse> list) {
                                if (null != list && list.size() > 0) {
                                    // A null or empty list is ignored, leaving the panel as it
                                    // was.
                                    setUpBaidu(list);
                                }
                            }

                        });
                RequestParameters downloadAppConfirmPolicy = new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(1)
                        .build();
                nativeAd.makeRequest(downloadAppConfirmPolicy);
            }

        }
    }

    private void init(Context context, ADUtil.PAGE pageType) {
        LayoutInflater.from(context).inflate(R.layout.view_fake_recommended_eps, this);
        ButterKnife.bind(this, this);
        // Kept hidden until a load yields ads and showInnerView runs.
        innerView.setVisibility(GONE);
        int count = 2;
        try {
            // The count comes from the anime setting on HOME_ANIME and from the recommand setting
            // on every other page, within the section for the page's ad type.
            ADUtil.AD_TYPE adType = ADUtil.getInstance().getADTYPE(pageType);
            if(adType == ADUtil.AD_TYPE.TENCENT_NATIVE) {
                if (ADUtil.PAGE.HOME_ANIME == pageType) {
                    count = ADUtil.getInstance().getAdSetting().getNative_anime().getTencent_native().getCount();
                } else {
                    count = ADUtil.getInstance().getAdSetting().getNative_recommand().getTencent_native().getCount();
                }
            } else {
                if (ADUtil.PAGE.HOME_ANIME == pageType) {
                    count = ADUtil.getInstance().getAdSetting().getNative_anime().getBaidu_native().getCount();
                } else {
                    count = ADUtil.getInstance().getAdSetting().getNative_recommand().getBaidu_native().getCount();
                }
            }
        } catch (Exception e) {
            // keep the default count when the ad setting is incomplete
        }

        // Rounds half the count up, one row per pair: count 5 gives 2 + 1 = 3 rows, count 2 gives
        // 1, and count 0 gives none.
        for (int i = 0; i < count /2 + count %2; i++) {
            FakeRecommendedRowView row = new FakeRecommendedRowView(getContext());
            rows.add(row);
            // Only rows after the first get a 12 dp top margin, keeping the first row flush with
            // the top of the container.
            if(i>0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtil.dp2px(12);
                container.addView(row, params);
            } else {
                container.addView(row);
            }
        }
    }

    public void setUpTencent(final List<NativeADDataRef> list, boolean animation) {
        // Fades to a quarter opacity over one second. A runnable posted for that same second then
        // binds the new ads and fades back to full, so the swap happens while the panel is dim.
        if(animation) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.25f);
            alphaAnimation.setDuration(ANIMATION_DURATION);
            alphaAnimation.setStartOffset(0);
            startAnimation(alphaAnimation);

            refreshImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setUpTencent(list);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.25f, 1.0f);
                    alphaAnimation.setDuration(ANIMATION_DURATION);
                    alphaAnimation.setStartOffset(0);
                    startAnimation(alphaAnimation);
                }
            }, ANIMATION_DURATION);
        } else {
            setUpTencent(list);
        }
    }

    public void setUpBaidu(List<NativeResponse> list) {
        // Filtering drops the ads ADUtil rejects. If none remain, the panel hides and asks for a
        // new load. On the Baidu path isRefreshing is still true here, so that refresh returns at
        // once.
        List<NativeResponse> res = ADUtil.getInstance().filterBaidu(list);
        if(res.size() == 0) {
            this.setVisibility(View.GONE);
            refresh(pageType);
        } else {
            setVisibility(View.VISIBLE);
            for (int i = 0; i < rows.size(); i++) {
                FakeRecommendedRowView row = rows.get(i);
                row.renderBaidu(res, i);
            }

            showInnerView();
        }
    }


    public void setUpTencent(List<NativeADDataRef> list) {
        List<NativeADDataRef> res = ADUtil.getInstance().filter(list);
        // Empty after filtering: the panel hides and refresh runs. When called from the runnable
        // posted by onADLoaded, isRefreshing is already false, so a new load starts.
        if(res.size() == 0) {
            this.setVisibility(View.GONE);
            refresh(pageType);
        } else {
            // Makes the panel visible again in case an earlier empty result had hidden it.
            setVisibility(View.VISIBLE);
            for (int i = 0; i < rows.size(); i++) {
                FakeRecommendedRowView row = rows.get(i);
                row.render(res, i);
            }

            showInnerView();
        }
    }

    public void showInnerView() {
        innerView.setVisibility(VISIBLE);
    }

    /**
     * Forwards to each row in order; with no rows it does nothing.
     */
    public void impression() {
        for (int i = 0; i < rows.size(); i++) {
            FakeRecommendedRowView row = rows.get(i);
            row.impression();
        }
    }
}

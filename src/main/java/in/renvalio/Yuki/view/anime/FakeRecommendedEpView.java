/*
 * Shows one native ad, from either the Tencent or the Baidu SDK, in a cell about half the screen
 * wide that uses the recommended-episode layout. Each setUp overload stores its ad and asks ADUtil
 * whether to show it. If so, it sizes the cover, fills the title and description, reports the view
 * to the SDK and sends clicks to the ad. A multi-finger touch opens the ad's info once through
 * ADUtil. impression() lets a caller record a Baidu impression that setUp has not recorded.
 */
package in.renvalio.Yuki.view.anime;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Cell that shows one native ad, Tencent or Baidu, in the layout of a recommended episode. The
 * field tencent is cleared by setUp(NativeResponse); baidu is never cleared, so it stays set after
 * a later Tencent setUp.
 */
public class FakeRecommendedEpView extends RelativeLayout {
    @Bind(R.id.innerView) RelativeLayout innerView;
    @Bind(R.id.coverImageContainer) View coverImageContainer;
    @Bind(R.id.coverImageView) RoundImageView coverImageView;
    @Bind(R.id.gifCoverImageView) GifImageView gifCoverImageView;
    @Bind(R.id.itemCountView) TextView playCountView;
    @Bind(R.id.titleTextView) TextView titleTextView;
    @Bind(R.id.infoTextView) TextView infoTextView;

    public FakeRecommendedEpView(Context context) {
        super(context);
        init(context);
    }

    public FakeRecommendedEpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FakeRecommendedEpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates into this view before binding so the binder's required lookups find the child ids;
     * binding first would throw.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_fake_recommended_ep, this);
        ButterKnife.bind(this, this);
    }


    /**
     * Latest Tencent ad. onTouchEvent checks it before baidu, so while it is set the Baidu info is
     * never shown.
     */
    private NativeADDataRef tencent;

    public void setUp(NativeADDataRef ad) {
        if(null == ad) {
            return;
        }
        tencent = ad;
        boolean filter = ADUtil.getInstance().filter(ad);
        // A false filter result hides the cell with INVISIBLE, which keeps its space in the row,
        // and nothing is bound or reported.
        if(!filter) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            // The cover is half the screen width less one and a half margins, at a 1.91
            // width-to-height ratio. With a 1080 px screen and a 16 px margin: margin is 24, w is
            // 540 - 24 = 516, and h is (int)(516 / 1.91) = 270.
            int margin = (int) (1.5 * getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default));
            int w = (getContext().getResources().getDisplayMetrics().widthPixels / 2 - margin);
            final int h = (int) (w / 1.91);

            // The GIF view is always hidden here. The still cover shows only when the ad has an
            // image URL; otherwise the sized container stays empty.
            gifCoverImageView.setVisibility(View.GONE);
            coverImageView.setVisibility(View.GONE);
            coverImageContainer.getLayoutParams().width = w;
            coverImageContainer.getLayoutParams().height = h;
            String imgUrl = ad.getImgUrl();
            if(null != imgUrl) {
                coverImageView.setVisibility(View.VISIBLE);
                coverImageView.getLayoutParams().width = w;
                coverImageView.getLayoutParams().height = h;
                ImageDisplayHelper.displayImage(imgUrl, coverImageView);
            }
            innerView.getLayoutParams().width = w;

            titleTextView.setText(ad.getTitle());
            infoTextView.setText(ad.getDesc());

            // Exposure is reported as soon as the cell is filled, not when it scrolls on screen.
            // The click listener replaces any listener set by an earlier setUp.
            ad.onExposured(FakeRecommendedEpView.this);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ad.onClicked(view);
                }
            });
        }
    }

    private NativeResponse baidu;
    private boolean isImpressed = false;

    /**
     * Resets isImpressed for the new ad. The recordImpression below sets it true, so a later
     * impression() call does not record again.
     */
    public void setUp(NativeResponse ad) {
        if(null == ad) {
            return;
        }
        baidu = ad;
        tencent = null;
        isImpressed = false;
        // As in the Tencent overload, false hides the cell. isImpressed then stays false, so a
        // later impression() records this ad at that point.
        boolean filter = ADUtil.getInstance().filterBaidu(ad);
        if(!filter) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            int margin = (int) (1.5 * getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default));
            int w = (getContext().getResources().getDisplayMetrics().widthPixels / 2 - margin);
            final int h = (int) (w / 1.91);

            gifCoverImageView.setVisibility(View.GONE);
            coverImageView.setVisibility(View.GONE);
            coverImageContainer.getLayoutParams().width = w;
            coverImageContainer.getLayoutParams().height = h;
            String imgUrl = baidu.getImageUrl();
            if(null != imgUrl) {
                coverImageView.setVisibility(View.VISIBLE);
                coverImageView.getLayoutParams().width = w;
                coverImageView.getLayoutParams().height = h;
                ImageDisplayHelper.displayImage(imgUrl, coverImageView);
            }
            innerView.getLayoutParams().width = w;

            titleTextView.setText(baidu.getTitle());
            infoTextView.setText(baidu.getDesc());

            baidu.recordImpression(FakeRecommendedEpView.this);
            isImpressed = true;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    baidu.handleClick(view);
                }
            });
        }
    }

    /**
     * Set on the first multi-finger touch and never reset, so the ad info opens at most once for
     * the life of this view, even across new setUp calls.
     */
    private boolean isShow = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // More than one pointer means a multi-finger touch. The event is still passed on to
        // RelativeLayout afterwards, so its usual click handling still runs.
        if(event.getPointerCount() > 1) {
            if(getContext() instanceof Activity && null!= tencent && !isShow) {
                ADUtil.getInstance().showADInfo((Activity) getContext(), tencent);
                isShow = true;
            }
            if(getContext() instanceof Activity && null!= baidu && !isShow) {
                ADUtil.getInstance().showADInfo((Activity) getContext(), baidu);
                isShow = true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Does nothing before any Baidu setUp, or when setUp already recorded the ad. Between two
     * Baidu setUp calls, at most one impression is recorded.
     */
    public void impression() {
        if(null!= baidu && !isImpressed) {
            Log.e("####", "isImpressed");
            baidu.recordImpression(this);
            isImpressed = true;
        }
    }
}

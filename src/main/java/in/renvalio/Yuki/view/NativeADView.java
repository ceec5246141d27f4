/*
 * Shows one native ad card filled from either the Tencent or the Baidu ad SDK and reports back to
 * that SDK. Each render method fills the image, title and description. It reports the impression
 * right away and installs a click listener that forwards the tap to the ad object. A touch with
 * two or more pointers opens an ad-info screen through ADUtil, at most once per view instance.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class NativeADView extends RelativeLayout {

    @Bind(R.id.native_main_image)
    ImageView imageView;
    @Bind(R.id.native_main_title)
    TextView title;
    @Bind(R.id.native_main_desc)
    TextView desc;
    @Bind(R.id.download)
    View download;
    private NativeADDataRef tencent;
    private NativeResponse baidu;
    /**
     * Once set, it is never cleared, so later multi-touch gestures on this instance show nothing
     * more.
     */
    private boolean isShow = false;

    public NativeADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NativeADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeADView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_native_ad, this);
        ButterKnife.bind(this, this);
    }

    public void renderTencent(NativeADDataRef ad) {
        tencent = ad;
        ImageDisplayHelper.displayImage(ad.getImgUrl(), imageView);
        title.setText(ad.getTitle());
        desc.setText(ad.getDesc());
        download.setVisibility(VISIBLE);
        // The exposure is reported as soon as the data is bound, not when the card scrolls into
        // view.
        ad.onExposured(this);
        setOnClickListener(v -> ad.onClicked(this));
    }

    public void renderBaidu(NativeResponse ad) {
        baidu = ad;
        ImageDisplayHelper.displayImage(ad.getImageUrl(), imageView);
        title.setText(ad.getTitle());
        desc.setText(ad.getDesc());
        // INVISIBLE hides the download badge for Baidu ads but keeps its space in the layout, so
        // the text does not shift.
        download.setVisibility(INVISIBLE);
        baidu.recordImpression(this);
        setOnClickListener(v -> baidu.handleClick(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only gestures with more than one pointer are intercepted, and every event still
        // continues to the normal RelativeLayout handling below.
        if (event.getPointerCount() > 1) {
            if (getContext() instanceof Activity && tencent != null && isShow == false) {
                ADUtil.getInstance().showADInfo((Activity) getContext(), tencent);
                isShow = true;
            }
            // If both ad objects are set, the Tencent branch has already set isShow, so only the
            // Tencent info is shown.
            if (getContext() instanceof Activity && baidu != null && isShow == false) {
                ADUtil.getInstance().showADInfo((Activity) getContext(), baidu);
                isShow = true;
            }
        }
        return super.onTouchEvent(event);
    }
}

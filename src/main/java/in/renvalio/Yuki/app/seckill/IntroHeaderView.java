/*
 * Renders the intro header at the top of the seckill list. init inflates the layout into this
 * LinearLayout, binds the fields and hides the view. render later shows it with the config's
 * image, date range and an optional history entry. Each of the three click handlers records a
 * tracking event under the "scramble" category and then opens a fixed target through the
 * application's openUrl.
 */
package in.renvalio.Yuki.app.seckill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.SecKillConfig;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class IntroHeaderView extends LinearLayout {

    @Bind(R.id.header_image)
    ImageView imageView;
    @Bind(R.id.bingoHistoryContainer)
    View bingoHistoryContainer;
    @Bind(R.id.duration)
    TextView duration;

    /**
     * Static and shared by every instance; the pattern prints only month and day, so the year
     * never appears in the range.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("MM月d日", Locale.getDefault());

    public IntroHeaderView(Context context) {
        super(context);
        init();
    }

    public IntroHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntroHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_seckill_intro_header, this);
        ButterKnife.bind(this);
        // Stays hidden until render receives a non-null config, so nothing is shown before a
        // config arrives.
        this.setVisibility(View.GONE);
    }

    public void render(SecKillConfig config) {
        // A null config leaves the view as it was, which is hidden if render has not yet received
        // a config.
        if (config != null) {
            setVisibility(View.VISIBLE);

            String url = config.getImageUrl();
            ImageDisplayHelper.displayImage(url, imageView);

            // start and end times are in seconds
            duration.setText(String.format("本期活动时间：%1s - %2s", sdf.format(config.getStartTime() * 1000L), sdf.format(config.getEndTime() * 1000L)));

            // The history entry shows only when the config reports at least one order; a count of
            // zero or below hides it again.
            if(config.getOrderCount()>0){
                bingoHistoryContainer.setVisibility(View.VISIBLE);
            }else{
                bingoHistoryContainer.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.bingoHistory)
    public void historyClick(View v) {
        // Each handler first passes the tapped view to ScreenUtil.disableFor2Seconds, then tracks
        // and navigates.
        ScreenUtil.disableFor2Seconds(v);

        TrackUtil.trackEvent("scramble", "scramble.recording.click");
        YukiApplication.getInstance().openUrl("http://app.example/bao/mine");
    }

    @OnClick(R.id.contacts_container)
    public void helpinfoClick(View v) {
        ScreenUtil.disableFor2Seconds(v);

        TrackUtil.trackEvent("scramble", "scramble.service.click");
        YukiApplication.getInstance().openUrl("pudding://help/bao");
    }

    @OnClick(R.id.rule_container)
    public void ruleClick(View v) {
        ScreenUtil.disableFor2Seconds(v);

        TrackUtil.trackEvent("scramble", "scramble.rule.click");
        YukiApplication.getInstance().openUrl("pudding://seckill/rule");
    }

}

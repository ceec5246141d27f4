package in.renvalio.Yuki.view.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * A block of a category page, such as its ranking: an icon and the channel's name over its
 * episodes, two a row. A tap on an episode opens it, tracked under both page names with the
 * block's click name (e.g. "ep.rank_single.1.click").
 */
public class CategoryEpsView extends LinearLayout {

    private final ImageView iconImageView;
    private final TextView titleTextView;
    private final LinearLayout episodeContainer;
    private String pv;
    private String totalPv;
    private String click;

    public CategoryEpsView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.view_category_eps, this);
        iconImageView = (ImageView) findViewById(R.id.iconImageView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        episodeContainer = (LinearLayout) findViewById(R.id.episodeContainer);
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void setTotalPv(String totalPv) {
        this.totalPv = totalPv;
    }

    /**
     * The block's name in the tracked tap events.
     */
    public void setClick(String click) {
        this.click = click;
    }

    public void setUp(Channel channel, int iconResId) {
        iconImageView.setImageResource(iconResId);
        titleTextView.setText(channel.getName());
        episodeContainer.removeAllViews();
        Ep[] eps = channel.getEps() == null ? new Ep[0] : channel.getEps();
        LinearLayout row = null;
        for (int i = 0; i < eps.length; i++) {
            if (i % 2 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                episodeContainer.addView(row);
            }
            final Ep ep = eps[i];
            final int order = i + 1;
            CategoryEpView episodeView = new CategoryEpView(getContext());
            episodeView.setUp(ep);
            episodeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String event = "ep." + click + "_single." + order + ".click";
                    TrackUtil.trackEvent(pv, event);
                    TrackUtil.trackEvent(totalPv, event);
                    if (ep.getAnime() == null) {
                        YukiApplication.getInstance().openOriginalEp(ep);
                    } else {
                        Router.sharedRouter().open("anime/" + ep.getAnime().get_id());
                    }
                }
            });
            int gap = getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            if (i % 2 == 0) {
                params.rightMargin = gap;
            } else {
                params.leftMargin = gap;
            }
            row.addView(episodeView, params);
        }
        // A last row of one keeps its tile at half the width.
        if (eps.length % 2 == 1) {
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }
}

package in.renvalio.Yuki.view.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.anime.AnimeSectionActivity;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * The row of entrances under the anime home page's banner, to the anime sections: the on-air
 * anime, the timetable and the anime categories. It stays hidden until the home page shows it,
 * once the banner has come or failed.
 */
public class AnimeTabView extends LinearLayout {

    private final View innerView;
    private String pv;

    public AnimeTabView(final Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_anime_tab, this);
        innerView = findViewById(R.id.innerView);
        innerView.setVisibility(GONE);
        findViewById(R.id.onairTab).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "anime.tab_onair.click");
                activity.startActivity(new Intent(activity, AnimeSectionActivity.class)
                        .putExtra("section", AnimeSectionActivity.SECTION_ONAIR));
            }
        });
        findViewById(R.id.timetableTab).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "anime.tab_timetable.click");
                activity.startActivity(new Intent(activity, AnimeSectionActivity.class)
                        .putExtra("section", AnimeSectionActivity.SECTION_TIMETABLE));
            }
        });
        findViewById(R.id.categoryTab).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "anime.tab_category.click");
                Router.sharedRouter().open("anime_category");
            }
        });
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public void showInnerView() {
        innerView.setVisibility(VISIBLE);
    }
}

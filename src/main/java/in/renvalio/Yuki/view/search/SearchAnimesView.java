package in.renvalio.Yuki.view.search;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.AnimeListActivity;
import in.renvalio.Yuki.app.AnimeListAdapter;
import in.renvalio.Yuki.app.search.NewSearchActivity;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.misc.TrackUtil;

import java.util.Arrays;

/**
 * The animes found by a search, above the videos found: the first animes, as rows of the anime
 * list, and a button to all of them when there are more. Without animes it takes no room.
 */
public class SearchAnimesView extends LinearLayout {

    private final LinearLayout animeContainer;
    private final TextView moreBtn;

    public SearchAnimesView(NewSearchActivity activity) {
        super(activity);
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.view_search_animes, this);
        animeContainer = (LinearLayout) findViewById(R.id.animeContainer);
        moreBtn = (TextView) findViewById(R.id.moreBtn);
        setVisibility(GONE);
    }

    /**
     * Shows the result for the keyword. A tap on "all" runs onMoreClickListener, or, when that is
     * null, opens the anime list of the keyword. Taps are tracked under pv.
     */
    public void setUp(AnimesTip animesTip, final NewSearchActivity activity, final String keyword,
                      final OnClickListener onMoreClickListener, final String pv) {
        animeContainer.removeAllViews();
        Anime[] animes = animesTip == null ? null : animesTip.getAnimes();
        if (animes == null || animes.length == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        AnimeListAdapter rows = new AnimeListAdapter();
        rows.setListData(Arrays.asList(animes));
        for (int i = 0; i < animes.length; i++) {
            final Anime anime = animes[i];
            View row = rows.getView(i, null, animeContainer);
            row.setBackgroundResource(R.drawable.list_selector);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(pv, "anime_single.click");
                    Router.sharedRouter().open("anime/" + anime.get_id());
                }
            });
            animeContainer.addView(row);
        }
        if (animesTip.getCount() > animes.length) {
            moreBtn.setVisibility(VISIBLE);
            moreBtn.setText("查看全部 " + animesTip.getCount() + " 部番剧");
            moreBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent(pv, "anime_all.click");
                    if (onMoreClickListener != null) {
                        onMoreClickListener.onClick(v);
                    } else {
                        Intent intent = new Intent(activity, AnimeListActivity.class);
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("naviTitle", keyword);
                        activity.startActivity(intent);
                    }
                }
            });
        } else {
            moreBtn.setVisibility(GONE);
        }
    }
}

package in.renvalio.Yuki.view.anime;

import android.app.Activity;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ep.EpsTip;

/**
 * The anime home page's block of recommended episodes of anime from outside China.
 */
public class AnimeRecommendedEpsView extends ShuffledEpsView {

    public AnimeRecommendedEpsView(Activity activity) {
        super(activity, "番剧推荐", R.drawable.icon_home_recommended);
    }

    @Override
    void loadPage(int offset, int limit, BaseApiListener<EpsTip> listener) {
        RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeNonChinaRecommendedEps(offset, limit, listener);
    }

    @Override
    String getEventName() {
        return "anime.recommended_ep";
    }
}

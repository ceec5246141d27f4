package in.renvalio.Yuki.view.anime;

import android.app.Activity;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.data.ep.EpsTip;

/**
 * The anime home page's block of recommended episodes of Chinese studios' anime.
 */
public class AnimeStudioRelatedEpsView extends ShuffledEpsView {

    public AnimeStudioRelatedEpsView(Activity activity) {
        super(activity, "国产动画", R.drawable.icon_home_studio);
    }

    @Override
    void loadPage(int offset, int limit, BaseApiListener<EpsTip> listener) {
        RetrofitAdapter.getInstance().create(AnimeAPI.class).loadAnimeChinaRecommendedEps(offset, limit, listener);
    }

    @Override
    String getEventName() {
        return "anime.studio_ep";
    }
}

/*
 * Shows episode categories in a staggered grid, with a submit button as the grid's footer that
 * opens a posting popup. onCreateView binds the grid, adds the hidden button, sets the adapter and
 * starts one category request. The reply flattens the category tree into the adapter and reveals
 * the button whether the request succeeds or fails.
 */
package in.renvalio.Yuki.app.anime.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.EpCategoryAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.ep.EpCategoryHomeAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ep.EpCategoriesTip;
import in.renvalio.Yuki.data.ep.EpCategory;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PostAnimePopup;
import in.renvalio.Yuki.view.StaggeredGridView;
import in.renvalio.Yuki.view.home.SubmitButton;

import java.util.ArrayList;

public class EpCategoryHomeFragment extends BaseFragment {
    private EpCategoryAPI epCategoryAPI;
    private EpCategoryHomeAdapter adapter;
    private View view;
    @Bind(R.id.ptrWaterfall) StaggeredGridView waterfall;

    private SubmitButton submitButton;

    /**
     * Page tag given to the adapter and used when tracking submit clicks.
     */
    private String pv = "home.category";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ep_category_home, container, false);
        ButterKnife.bind(this, view);

        submitButton = new SubmitButton(getActivity());
        // Hidden until the category request returns, whether it succeeds or fails, so it is not
        // shown below an empty grid while loading.
        submitButton.setVisibility(View.GONE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "ep.submit.click");
                showPopup();
            }
        });
        waterfall.addFooterView(submitButton, null, false);

        // Created once per view and reused by loadEpCategories.
        epCategoryAPI = RetrofitAdapter.getInstance().create(EpCategoryAPI.class);
        adapter = new EpCategoryHomeAdapter(getActivity());
        adapter.setPv(pv);
        waterfall.setAdapter(adapter);
        loadEpCategories();
        return view;
    }

    private void loadEpCategories() {
        epCategoryAPI.loadEpCategories(new BaseApiListener<EpCategoriesTip>() {
            @Override
            protected void onApiSuccess(EpCategoriesTip epCategoriesTip) {
                submitButton.setVisibility(View.VISIBLE);
                if (epCategoriesTip != null && epCategoriesTip.getCategories() != null && epCategoriesTip.getCategories().length != 0) {
                    ArrayList<EpCategory> epCategories = new ArrayList<>();
                    for (EpCategory epCategory : epCategoriesTip.getCategories()) {
                        // Only second-level children are added. The top-level categories
                        // themselves never are, and children marked as anime categories are
                        // skipped. For example, parents with children {a, b(anime)} and {c} give
                        // [a, c].
                        for (EpCategory subEpCategory : epCategory.getChildren()) {
                            if (!subEpCategory.isAnimeCategory()) {
                                epCategories.add(subEpCategory);
                            }
                        }
                    }
                    // Appends to the adapter without clearing it.
                    adapter.add(epCategories.toArray(new EpCategory[epCategories.size()]));
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                submitButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public static EpCategoryHomeFragment newInstance() {
        return new EpCategoryHomeFragment();
    }

    public void smoothScrollToTop() {
        waterfall.smoothScrollToPosition(0);
    }

    private void showPopup() {
        PopupWindow pop = new PostAnimePopup(getActivity());
        pop.setHeight(ScreenUtil.dp2px(150));
        pop.setWidth(ScreenUtil.getRealWidth());
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.update();
        pop.setAnimationStyle(R.style.popup_animation_style);
        // y = button top + 8dp − 150dp (the popup height set above) + 64dp + 48dp + getBarHeight.
        // At 2 px per dp this is top − 60px plus the bar height.
        pop.showAtLocation(submitButton, Gravity.TOP, 0,
                submitButton.getTop() + ScreenUtil.dp2px(8) - ScreenUtil.dp2px(150) + ScreenUtil.dp2px(64) + ScreenUtil.dp2px(48) + ScreenUtil.getBarHeight(getActivity())
        );
    }

}

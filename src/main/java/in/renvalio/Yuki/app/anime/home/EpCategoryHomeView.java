/*
 * Builds a home-screen block that shows episode categories in a staggered grid, with a submit
 * button as the grid's footer. The constructor inflates the layout, binds the grid, adds the
 * footer, attaches the adapter and sends one category request. On success the listener collects
 * the child categories that are not anime categories, adds them to the adapter and resizes this
 * view to fit them. Tapping the footer records a tracking event and opens a popup placed over the
 * button.
 */
package in.renvalio.Yuki.app.anime.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.EpCategoryAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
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

public class EpCategoryHomeView extends RelativeLayout {
  @Bind(R.id.ptrWaterfall)
  StaggeredGridView waterfall;
  private View view;
  private SubmitButton submitButton;
  private EpCategoryAPI epCategoryAPI;
  private EpCategoryHomeAdapter adapter;
  private String pv = "home.category";

  public EpCategoryHomeView(Context context) {
    super(context);
    view = LayoutInflater.from(context).inflate(R.layout.fragment_ep_category_home, this, true);
    ButterKnife.bind(this, view);
    submitButton=new SubmitButton(getContext());
    submitButton.setVisibility(VISIBLE);
    submitButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        TrackUtil.trackEvent(pv,"ep.submit.click");
        showPopup();
      }
    });

    // Added with null data and isSelectable false, so the button sits at the end of the grid
    // without counting as a selectable item.
    waterfall.addFooterView(submitButton, null, false);
    epCategoryAPI=RetrofitAdapter.getInstance().create(EpCategoryAPI.class);
    // The casts here and in showPopup require the view to be created with an Activity context; any
    // other context throws a ClassCastException.
    adapter = new EpCategoryHomeAdapter((Activity) getContext());
    adapter.setPv(pv);
    waterfall.setAdapter(adapter);
    loadEpCategories();
  }

  private void loadEpCategories(){
    epCategoryAPI.loadEpCategories(new BaseApiListener<EpCategoriesTip>() {
      @Override
      protected void onApiSuccess(EpCategoriesTip epCategoriesTip) {
        // A null response, a null category array or an empty one returns without touching the
        // adapter or the size. Failures are ignored as well, so in both cases the grid stays
        // empty.
        if (epCategoriesTip==null||epCategoriesTip.getCategories()==null||epCategoriesTip.getCategories().length==0) {
          return;
        }
        ArrayList<EpCategory> epCategories=new ArrayList<>();
        for (EpCategory epCategory:epCategoriesTip.getCategories()){
          // Only the second level is collected: top-level categories are never added themselves,
          // only their children that are not anime categories.
          for (EpCategory subEpCategory:epCategory.getChildren()){
            if(!subEpCategory.isAnimeCategory()) {
              epCategories.add(subEpCategory);
            }
          }
        }
        adapter.add(epCategories.toArray(new EpCategory[epCategories.size()]));
        ViewGroup.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                                   AbsListView.LayoutParams.WRAP_CONTENT);
        // The height is 83dp per row of four categories plus 160dp. For example, 9 categories give
        // ceil(9/4f) = 3 rows, so 3 × 83dp + 160dp = 409dp.
        params.height=(int)(ScreenUtil.dp2px(83f) * Math.ceil(epCategories.size()/4f) +ScreenUtil.dp2px(160));
        setLayoutParams(params);
      }

      @Override
      protected void onApiFailure(ApiErrorMessage message) {

      }
    });
  }

  private void showPopup() {
    PopupWindow pop =new PostAnimePopup((Activity)getContext());
    pop.setHeight(ScreenUtil.dp2px(150));
    pop.setWidth(ScreenUtil.getRealWidth());
    // A background is set together with focus and outside-touch so that taps outside the popup can
    // dismiss it.
    pop.setBackgroundDrawable(new BitmapDrawable());
    pop.setFocusable(true);
    pop.setOutsideTouchable(true);
    pop.update();
    pop.setAnimationStyle(R.style.popup_animation_style);
    int[] locations = new int[2];
    submitButton.getLocationOnScreen(locations);
    // The popup's top is the button's screen y minus 150dp (its height) plus 64dp. So it starts
    // 86dp above the button's top and ends 64dp below it.
    pop.showAtLocation(submitButton, Gravity.TOP, 0, locations[1]
            - ScreenUtil.dp2px(150) + ScreenUtil.dp2px(64));
  }
}

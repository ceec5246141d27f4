/*
 * Header placed above a product category list: it inflates its own layout, shows up to four
 * category tiles in a flow layout, and forwards notice data and scroll start and stop calls to its
 * NoticeView.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.GoodsNotice;
import in.renvalio.Yuki.data.ProductCategory;
import in.renvalio.Yuki.view.NoticeView;

import org.apmem.tools.layouts.FlowLayout;

public class ProductCategoryHeaderView extends LinearLayout {
    @Bind(R.id.flowLayout) FlowLayout flowLayout;
    @Bind(R.id.notice_view) NoticeView noticeView;

    public ProductCategoryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ProductCategoryHeaderView(Context context) {
        super(context);
        init();
    }

    public ProductCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_product_category_header, this);
        ButterKnife.bind(this, this);
    }

    private void initCategory(ProductCategory[] categories) {
        // Null or empty input returns before clearing, so the tiles from the last non-empty render
        // stay visible.
        if (categories == null || categories.length == 0) return;
        // Clearing first keeps repeated renders from stacking tiles.
        flowLayout.removeAllViews();
        // At most four tiles are built; an array of six shows only the first four.
        for (int i = 0; i < Math.min(categories.length, 4); ++i) {
            ProductCategory category = categories[i];
            ProductCategoryView categoryView = new ProductCategoryView(getContext());
            categoryView.render(category);
            flowLayout.addView(categoryView);
        }
    }

    public void render(ProductCategory[] categories) {
        initCategory(categories);
    }

    public void renderNotice(GoodsNotice[] notices) {
        noticeView.render(notices);
    }

    public void startAutoScroll() {
        noticeView.startScroll();
    }

    public void stopScroll() {
        noticeView.stop();
    }
}

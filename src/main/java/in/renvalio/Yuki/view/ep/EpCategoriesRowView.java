/*
 * Horizontal row that holds one EpCategoryView for each category it is given. init inflates the
 * row layout into this view and binds containerView. setPv has to be called before setUp, because
 * setUp copies the current pv into each child it builds.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ep.EpCategory;

public class EpCategoriesRowView extends LinearLayout {

    @Bind(R.id.containerView)
    LinearLayout containerView;

    public void setPv(String pv) {
        this.pv = pv;
    }

    private String pv;

    public EpCategoriesRowView(Context context) {
        super(context);
        init(context, null);
    }

    public EpCategoriesRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpCategoriesRowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views to this view, which the bind
        // call then searches.
        LayoutInflater.from(context).inflate(R.layout.view_ep_categories_row, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Null or empty input hides the whole row and leaves any old children in place. Otherwise the
     * container is cleared before it is refilled, so calling setUp again replaces the children
     * instead of appending to them.
     */
    public void setUp(EpCategory[] epCategories) {
        if (epCategories == null || epCategories.length == 0) {
            this.setVisibility(View.GONE);
            return;
        }

        containerView.removeAllViews();
        this.setVisibility(View.VISIBLE);
        for (int i = 0; i < epCategories.length; i++) {
            EpCategoryView epCategoryView = new EpCategoryView(getContext());
            epCategoryView.setUp(epCategories[i]);
            epCategoryView.setPv(pv);
            containerView.addView(epCategoryView);
        }
    }
}

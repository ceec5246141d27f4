/*
 * Section view that shows a category's name and lays its children out in rows of up to four, each
 * row an EpCategoriesRowView. setUp sizes the top border line by how many columns the children
 * fill, then builds the rows. Any pv set beforehand is passed on to every row.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ep.EpCategory;

import java.util.Arrays;

public class EpCategoriesView extends RelativeLayout {

    @Bind(R.id.titleTextView)
    TextView titleTextView;

    @Bind(R.id.containerView)
    LinearLayout containerView;

    @Bind(R.id.topBorderLine)
    View topBorderLine;

    private String pv;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public EpCategoriesView(Context context) {
        super(context);
        init(context, null);
    }

    public EpCategoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EpCategoriesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_ep_categories, this);
        ButterKnife.bind(this, this);
    }

    public void setUp(EpCategory epCategory) {
        // A null category, or one with no children, hides the section without clearing the old
        // rows.
        if (epCategory == null || epCategory.getChildren().length == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        containerView.removeAllViews();

        titleTextView.setText(epCategory.getName());
        // Each column is a quarter of the screen width, rounded up, so the border spans only the
        // filled columns; for example, a 1080-pixel screen with 3 children gives 270 * 3 = 810.
        // Four or more children span the full width.
        if (epCategory.getChildren().length < 4) {
            int width = (int) Math.ceil(getContext().getResources().getDisplayMetrics().widthPixels / 4.0f);
            topBorderLine.getLayoutParams().width = width * epCategory.getChildren().length;
        } else {
            topBorderLine.getLayoutParams().width = getContext().getResources().getDisplayMetrics().widthPixels;
        }

        // Steps through the children four at a time, with end capped at the length, so 10 children
        // give the slices 0-4, 4-8 and 8-10.
        for (int i = 0; i < epCategory.getChildren().length; i += 4) {
            EpCategoriesRowView epCategoriesRowView = new EpCategoriesRowView(getContext());
            epCategoriesRowView.setPv(pv);
            int end = i+4 > epCategory.getChildren().length ? epCategory.getChildren().length : i+4;
            EpCategory[] subEpCategories = Arrays.copyOfRange(epCategory.getChildren(), i, end);
            epCategoriesRowView.setUp(subEpCategories);
            containerView.addView(epCategoriesRowView);
        }
    }
}

package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import in.renvalio.Yuki.R;

/**
 * Title of a category's latest videos. It takes no room until showInnerView, which the category
 * page calls once the list has answered.
 */
public class EpCategoryHeaderNewView extends FrameLayout {
    private View innerView;

    public EpCategoryHeaderNewView(Context context) {
        super(context);
        init();
    }

    public EpCategoryHeaderNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ep_category_header_new, this);
        innerView = findViewById(R.id.innerView);
        innerView.setVisibility(GONE);
    }

    public void showInnerView() {
        innerView.setVisibility(VISIBLE);
    }
}

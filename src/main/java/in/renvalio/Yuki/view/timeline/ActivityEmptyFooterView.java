package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.peterson.misc.DensityUtil;

/**
 * The footer of a comment list that has no comment yet: it asks for the first one. The page sets
 * what a tap does.
 */
public class ActivityEmptyFooterView extends TextView {

    public ActivityEmptyFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 24);
        setPadding(padding, padding, padding, padding);
        setTextColor(getResources().getColor(R.color.Gray));
        setVisibility(GONE);
    }

    /**
     * Shows the prompt to write the first comment.
     */
    public void showComment() {
        setText(R.string.startComment);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}

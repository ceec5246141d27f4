package in.renvalio.Yuki.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import in.renvalio.Yuki.misc.ScreenUtil;

/**
 * A blank row at the end of a list, so that its last rows can be scrolled clear of a floating
 * button at the bottom of the screen.
 */
public class EmptyFooter {
    private static final float HEIGHT_DP = 80;

    public static View newFooter(Context context) {
        View footer = new View(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(HEIGHT_DP)));
        return footer;
    }
}

package in.renvalio.peterson.misc;

import android.content.Context;

public class DensityUtil {
    /**
     * Converts dp to pixels for the screen of the given context, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

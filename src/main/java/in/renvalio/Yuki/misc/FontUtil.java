package in.renvalio.Yuki.misc;

import android.graphics.Typeface;

/**
 * The app's text faces.
 */
public class FontUtil {

    /**
     * The face of the app's plain text (LTH, a sans-serif face); the app carries no font file of
     * its own, so this is the system's sans-serif.
     */
    public static Typeface getLTHTypeface() {
        return Typeface.SANS_SERIF;
    }
}

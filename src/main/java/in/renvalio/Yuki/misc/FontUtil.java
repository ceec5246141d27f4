package in.renvalio.Yuki.misc;

import android.graphics.Typeface;

/**
 * Typefaces of the app's text.
 */
public class FontUtil {

    /**
     * The app's light sans-serif ("LTH") for figures and status text. The build ships no font file
     * of its own, so the system's sans-serif stands in.
     */
    public static Typeface getLTHTypeface() {
        return Typeface.SANS_SERIF;
    }
}

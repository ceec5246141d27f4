package in.renvalio.Yuki.misc;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link drawn in the link colour but without the underline; a click opens the URL as URLSpan
 * does.
 */
public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}

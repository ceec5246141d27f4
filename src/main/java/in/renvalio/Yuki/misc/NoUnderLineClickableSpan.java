package in.renvalio.Yuki.misc;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import in.renvalio.Yuki.YukiApplication;

/**
 * A link without the underline that opens its URL through the app: "pudding://" routes go to the
 * app's own screen, anything else to the browser.
 */
public class NoUnderLineClickableSpan extends URLSpan {

    public NoUnderLineClickableSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        YukiApplication.getInstance().openUrl(getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}

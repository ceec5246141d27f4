package in.renvalio.Yuki.misc;

import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashtagUtil {

    public static void enablePictureHashtag(TextView contentView) {
        HashtagUtil.enablePictureHashtag(contentView, true);
    }

    public static void enablePictureHashtag(TextView contentView, final boolean isClickable) {
        contentView.setLinksClickable(isClickable);
        // The lazy match runs from one '#' to the next, so "#a# and #b#" yields two tags, and a
        // lone '#' yields none.
        Pattern pattern = Pattern.compile("(#.*?#)");
        String schema = "pudding://";
        Linkify.addLinks(contentView, pattern, schema, null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(final Matcher match, String url) {
                // Every '#' is removed from the match, so "#cat#" becomes "hashtag/cat/picture";
                // Linkify then adds the scheme in front.
                final String routerUrl = "hashtag/" + url.replace("#", "") + "/" + "picture";
                Log.d("Hashtag", routerUrl);
                return routerUrl;
            }
        });

        stripUnderlines(contentView);
    }

    private static void stripUnderlines(TextView textView) {
        // Only Spannable text carries spans to replace; any other text is left unchanged.
        if (textView.getText() instanceof Spannable) {
            Spannable s = (Spannable) textView.getText();
            URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
            for (URLSpan span : spans) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                s.removeSpan(span);
                span = new URLSpanNoUnderline(span.getURL());
                s.setSpan(span, start, end, 0);
            }
            textView.setText(s);
        }
    }
}

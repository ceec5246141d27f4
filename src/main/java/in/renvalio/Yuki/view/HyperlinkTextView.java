package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.URLSpanNoUnderline;
import in.renvalio.peterson.misc.DensityUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HyperlinkTextView extends TextView{
    /**
     * Web URL with an http, ftp or https scheme; the character class also admits '&', 'a', 'm',
     * 'p' and ';', so an escaped &amp; stays inside a match.
     */
    private static final String PATTERN_STR_WEB_URL = "((http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@()?^=%&amp;:/~\\+#]*[\\w\\-\\@()?^=%&amp;/~\\+#])?)";
    /**
     * Lazy, so a mention runs from '@' to the first ':' or space; a name with neither after it
     * isn't matched.
     */
    private static final String PATTERN_STR_AT = "@(.*?)[: ]";
    /**
     * Group 1 is the whole tag, group 2 the id in parentheses, and group 3 the name in brackets.
     */
    private static final String PATTERN_STR_SUBJECT = "(<subject>\\((.*?)\\)\\[(.*?)\\]</subject>)";
    /**
     * Lazy, so each '#' pairs with the next one.
     */
    private static final String PATTERN_STR_HASHTAG = "#(.*?)#";
    private static final String BASE_URI_AT = "pudding://username/";
    private static final String BASE_URI_HASHTAG = "pudding://activity/search/";
    private static final String BASE_URI_SUBJECT = "pudding://game_subject/";
    private static final String BASE_URI_LINK = "pudding://openurl/";
    /**
     * Cut length in characters of the escaped content, before the [详细] suffix is added.
     */
    private static final int MAX_LEN = 86;

    private static final Pattern PATTERN_AT = Pattern.compile(PATTERN_STR_AT);
    private static final Pattern PATTERN_SUBJECT = Pattern.compile(PATTERN_STR_SUBJECT);
    private static final Pattern PATTERN_WEB_URL = Pattern.compile(PATTERN_STR_WEB_URL);
    private static final Pattern PATTERN_HASHTAG = Pattern.compile(PATTERN_STR_HASHTAG);

    /**
     * Set only by setText(CharSequence, boolean) and kept for later setText calls.
     */
    private boolean ellipsizeEnabled;

    private boolean supportLongPressed;
    public void setSupportLongPressed(boolean supportLongPressed) {
        this.supportLongPressed = supportLongPressed;
    }

    public HyperlinkTextView(Context context) {
        super(context);
    }

    public HyperlinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HyperlinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Has no effect and only returns this, so calls can be chained.
     */
    public HyperlinkTextView enableAt() {
        // do nothing
        return this;
    }

    public void setText(CharSequence text, boolean ellipsize) {
        ellipsizeEnabled = ellipsize;
        setText(text);
    }

    /**
     * TextView.setText(CharSequence) also ends up here, so plain setText calls go through the
     * conversion.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String) {
            try {
                // origin keeps the unescaped text for recovering a truncated link. The appended
                // space gives a final mention a terminator: "hi @bob" becomes "hi @bob ", from
                // which the @ pattern yields "bob".
                String content = (String) text, origin = new String(content);
                content += " ";
                int maxLen = MAX_LEN;
                if (content.contains("<subject>")) {
                    // Tag markup counts toward the length, so 30 more characters are allowed when
                    // a subject tag is present.
                    maxLen += 30;
                }
                // Escaping happens before measuring, so entities count at full width; for example,
                // one '&' costs five characters as &amp;.
                content = encodeOutsideSubjects(content);
                boolean ellipsized = false;
                if (ellipsizeEnabled && content.length() > maxLen) {
                    int cut = maxLen;
                    // Avoids splitting an entity: if there is no ';' between the last '&' and the
                    // cut, the cut moves back to that '&', so a cut falling after "&am" lands on
                    // the '&'.
                    int amp = content.lastIndexOf('&', cut - 1);
                    if (amp >= 0 && content.substring(amp, cut).indexOf(';') < 0) {
                        cut = amp;
                    }
                    Matcher sm = PATTERN_SUBJECT.matcher(content);
                    // A subject tag that straddles the cut is dropped whole by cutting at its
                    // start, so no broken markup remains.
                    while (sm.find()) {
                        if (sm.start() < cut && sm.end() > cut) {
                            cut = sm.start();
                        }
                    }
                    content = content.substring(0, cut);
                    content += " ...<a href='pudding://empty'>[详细]</a>";
                    ellipsized = true;
                }
                Matcher matcher = PATTERN_WEB_URL.matcher(content);
                List<String> links = new ArrayList<String>();
                // Only distinct URLs are kept, because replace rewrites every occurrence and a
                // duplicate would otherwise be wrapped twice.
                while (matcher.find()) {
                    String match = matcher.group(1);
                    if (!links.contains(match)) {
                        links.add(match);
                    }
                }
                String replaceLink = "";
                if (ellipsized && links.size() > 0) {
                    String partLink = links.get(links.size() - 1);
                    Matcher m = PATTERN_WEB_URL.matcher(origin);
                    while (m.find()) {
                        String match = m.group(1);
                        if (match.contains(Html.fromHtml(partLink).toString())) {
                            if (content.indexOf(partLink) == origin.indexOf(match)) {
                                replaceLink = match;
                            }
                        }
                    }
                }
                for (int i = 0; i < links.size(); ++i) {
                    String link = links.get(i);
                    // the last link was cut by ellipsizing, so point it at the full original link
                    if (ellipsized && i == links.size() - 1 && !TextUtils.isEmpty(replaceLink)) {
                        content = content.replace(link, "<a href='" + BASE_URI_LINK
                                + URLEncoder.encode(replaceLink, "UTF-8") + "'>" + link + "</a>");
                    } else {
                        content = content.replace(link, "<a href='" + BASE_URI_LINK
                                + URLEncoder.encode(Html.fromHtml(link).toString(), "UTF-8") + "'>" + link + "</a>");
                    }
                }
                matcher = PATTERN_AT.matcher(content);
                List<String> nicknames = new ArrayList<String>();
                while (matcher.find()) {
                    String match = matcher.group(1);
                    if (!nicknames.contains(match)) {
                        nicknames.add(match);
                    }
                }
                for (String nickname : nicknames) {
                    content = content.replace("@" + nickname, "<a href='" + BASE_URI_AT + nickname
                            + "'>@" + nickname + "</a>");
                }
                // Hashtags are found after mentions and before subjects, so the #name# labels that
                // subject anchors add later aren't linked again.
                matcher = PATTERN_HASHTAG.matcher(content);
                List<String> hashtags = new ArrayList<String>();
                while (matcher.find()) {
                    String match = matcher.group(1);
                    if (!hashtags.contains(match)) {
                        hashtags.add(match);
                    }
                }
                // htmlEncode turns an apostrophe into &#39;, so two of them, as in
                // "&#39;abc&#39;", yield the false match "39;abc&".
                for (String hashtag : hashtags) {
                    // skip encoded HTML entities like: &#39;
                    if (!hashtag.contains("39;")) {
                        content = content.replace("#" + hashtag + "#", "<a href='"
                                + BASE_URI_HASHTAG + hashtag + "'>#" + hashtag + "#" + "</a>");
                    }
                }
                matcher = PATTERN_SUBJECT.matcher(content);
                List<String[]> subjects = new ArrayList<String[]>();
                while (matcher.find()) {
                    String matchAll = matcher.group(1);
                    String subjectId = matcher.group(2);
                    String subjectName = matcher.group(3);
                    subjects.add(new String[]{matchAll, subjectId, subjectName});
                }
                for (String[] subject : subjects) {
                    content = content.replace(subject[0], "<a href='" + BASE_URI_SUBJECT
                            + subject[1] + "'>#" + subject[2] + "# </a>");
                }
                // HTML treats newlines as spaces, so they become <br/> to keep the line breaks.
                text = Html.fromHtml(content.replace("\n", "<br/>"));
                text = removeUnderline(text);
                setLinkTextColor(getResources().getColor(R.color.Orange));
                setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        super.setText(text, type);
    }

    /**
     * HTML-escapes everything except the subject tag markup, whose id and name are escaped inside
     * rebuilt tags. For example, "a<b <subject>(1)[x&y]</subject>" becomes "a&lt;b
     * <subject>(1)[x&amp;y]</subject>", so the later patterns still find the tags.
     */
    private static String encodeOutsideSubjects(String content) {
        Matcher m = PATTERN_SUBJECT.matcher(content);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            sb.append(TextUtils.htmlEncode(content.substring(last, m.start())));
            sb.append("<subject>(").append(TextUtils.htmlEncode(m.group(2)))
                    .append(")[").append(TextUtils.htmlEncode(m.group(3))).append("]</subject>");
            last = m.end();
        }
        sb.append(TextUtils.htmlEncode(content.substring(last)));
        return sb.toString();
    }

    /**
     * Replaces each URLSpan with a URLSpanNoUnderline that has the same URL and covers the same
     * range, working on a new SpannableString copy.
     */
    private CharSequence removeUnderline(CharSequence csq) {
        Spannable spannable = new SpannableString(csq);
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
        return spannable;
    }

    /**
     * Handles touches without calling TextView's own onTouchEvent. A DOWN or UP over a
     * ClickableSpan highlights or clicks it and consumes the event; otherwise the long-press logic
     * decides the return value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        if (text instanceof Spannable) {
            Spannable buffer = (Spannable) text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates by removing padding and adding
                // scroll, then maps them to a line and a character offset.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                // Before the first layout there is nothing to hit-test, so the event is declined.
                if (layout == null) return false;
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Only the first span at the offset is used. A touch on a link returns
                        // before the long-press timer is posted, so links never open the copy
                        // menu.
                        link[0].onClick(HyperlinkTextView.this);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    return true;
                }
            }
        }

        boolean handled = false;
        if (supportLongPressed) {
            // DOWN schedules the menu after 500 ms, and any other action, MOVE included, cancels
            // it. Returning true on DOWN keeps the following events coming to this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                postDelayed(longPressed, 500);
                handled = true;
            } else {
                removeCallbacks(longPressed);
            }
        }
        // With long press off this stays false, so touches outside links are declined.
        return handled;
    }

    /**
     * Posted and removed by onTouchEvent.
     */
    Runnable longPressed = new Runnable() {
        @Override
        public void run() {
            showActionMenu();
        }
    };

    /**
     * Needs an Activity context, since the cast fails otherwise. Shows a 200 dp wide list dialog
     * with a single copy action.
     */
    private void showActionMenu() {
        final String[] actions = new String[]{"复制"};

        final Activity activity = (Activity) getContext();
        final Dialog dialog = new Dialog(activity, R.style.alert_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = activity.getLayoutInflater().inflate(R.layout.element_listview, null);
        dialog.setContentView(v,
                new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, 200), ViewGroup.LayoutParams.WRAP_CONTENT));
        final ListView listView = (ListView) v.findViewById(R.id.listView);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.element_textview, R.id.textView, actions);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies getText(), which is the converted text as shown, including any [详细]
                // suffix, rather than the string passed to setText.
                ClipData clipData = ClipData.newPlainText("content", getText());
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(activity, "复制成功~", Toast.LENGTH_SHORT).show();
                // Skips cancelling when the dialog is no longer showing.
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });

        dialog.show();
    }
}

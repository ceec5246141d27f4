package in.renvalio.Yuki.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text whose links open on a tap, while a tap elsewhere on the text goes to the views around
 * it (a list row, say), as it would on a plain text.
 */
public class LinkifiedTextView extends TextView {
    private ClickableSpan pressedSpan;

    public LinkifiedTextView(Context context) {
        super(context);
    }

    public LinkifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkifiedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = spanAt(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = span;
                return span != null;
            case MotionEvent.ACTION_UP:
                boolean handled = span != null && span == pressedSpan;
                pressedSpan = null;
                if (handled) {
                    span.onClick(this);
                }
                return handled;
            case MotionEvent.ACTION_CANCEL:
                pressedSpan = null;
                return false;
            default:
                return pressedSpan != null;
        }
    }

    private ClickableSpan spanAt(MotionEvent event) {
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}

package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text (often with a compound icon) that acts as a button: it dims while pressed.
 */
public class TextButtonView extends TextView {

    private static final float PRESSED_ALPHA = 0.5f;

    public TextButtonView(Context context) {
        super(context);
    }

    public TextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}

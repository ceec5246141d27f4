package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A root layout that tells when the soft keyboard comes up or goes away, judged from its own
 * height: the window shrinks it while the keyboard is shown (adjustResize).
 */
public class KeyboardLayout extends RelativeLayout {
    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface onKybdsChangeListener {
        /**
         * state is KEYBOARD_STATE_SHOW or KEYBOARD_STATE_HIDE.
         */
        void onKeyBoardStateChange(int state);
    }

    private onKybdsChangeListener listener;
    private int fullHeight;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnkbdStateListener(onKybdsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A loss of more than a quarter of the tallest height seen counts as the keyboard coming up;
     * growing back to it counts as the keyboard going away.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fullHeight = Math.max(fullHeight, h);
        if (listener == null || oldh == 0) {
            return;
        }
        if (h < oldh && fullHeight - h > fullHeight / 4) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
        } else if (h > oldh && h == fullHeight) {
            listener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
        }
    }
}

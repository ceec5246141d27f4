package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * An image view with rounded corners, e.g. for covers. The radius is set in pixels, for all
 * corners with {@link #setRectAdius(int)} or per corner with setCornerRadius.
 */
public class RoundImageView extends RoundedImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rounds all four corners with the given radius in pixels.
     */
    public void setRectAdius(int radius) {
        setCornerRadius(radius);
    }
}

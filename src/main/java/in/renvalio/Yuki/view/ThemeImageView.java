package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon of the app's icon theme. The theme key names the icon; until the theme gives one, the
 * view shows the default icon, or an icon that ThemeUtil.display loaded from a url.
 */
public class ThemeImageView extends ImageView {

    public ThemeImageView(Context context) {
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null default icon keeps what the view shows, such as an icon loaded from a url.
     */
    public void setThemeKey(String themeKey, Drawable defaultIcon) {
        if (defaultIcon != null) {
            setImageDrawable(defaultIcon);
        }
    }
}

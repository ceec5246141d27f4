/*
 * A settings row with an icon, a label, an optional tip and an optional description, set from XML
 * attributes or from setters. Each setter stores its value and calls updateView, which reapplies
 * every stored value, and attaching to a window reapplies them once more. Values read in init can
 * be applied at once because the views are bound before the attributes are read.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ThemeUtil;

public class SettingItemView extends RelativeLayout {

    @Bind(R.id.iconView)
    ThemeImageView iconView;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.tipView)
    TextView tipView;
    @Bind(R.id.desc)
    TextView descView;

    private Drawable icon;
    private String text;
    private String tip;
    private String themeKey;
    private String desc;

    public SettingItemView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this);
        ButterKnife.bind(this, this);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);

            // 按 SettingItemView 样式属性的下标读取：图标、文字、主题键
            icon = array.getDrawable(0);
            text = array.getString(1);
            themeKey = array.getString(2);

            setThemeKey(themeKey);

            // The TypedArray is recycled only when one was obtained; with no attributes every
            // field stays null until a setter runs.
            array.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateView();
    }

    /**
     * The tip's text is never shown here: only whether tip is empty decides the tip view's
     * visibility. The description text is set only when it is non-empty.
     */
    private void updateView() {
        iconView.setThemeKey(themeKey, icon);
        textView.setText(text);
        if (!TextUtils.isEmpty(tip)) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        updateView();
    }

    /**
     * Wraps the bitmap with this view's resources so it is scaled for the screen density, then
     * stores it like any other drawable.
     */
    public void setIcon(Bitmap bm) {
        Drawable d = new BitmapDrawable(getResources(), bm);
        setIcon(d);
    }

    /**
     * Loads the icon through ThemeUtil directly; it neither stores it in the icon field nor calls
     * updateView.
     */
    public void setIcon(String url) {
        ThemeUtil.display(iconView, url);
    }

    public void setText(String text) {
        this.text = text;
        updateView();
    }

    public void setTip(String tip) {
        this.tip = tip;
        updateView();
    }

    public void setThemeKey(String themeKey) {
        this.themeKey = themeKey;
        updateView();
    }

    public void setDesc(String desc) {
        this.desc = desc;
        updateView();
    }
}

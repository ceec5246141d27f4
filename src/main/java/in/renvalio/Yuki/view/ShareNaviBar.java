package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * A screen's top bar: a back button on the left that closes the activity, the title in the
 * middle and a share button on the right whose action the screen sets. In XML the title, the
 * right icon and which buttons show can be given with the ShareNaviBar attributes.
 */
public class ShareNaviBar extends RelativeLayout {

    private ImageView leftView;
    private TextView titleView;
    private ImageView rightView;

    public ShareNaviBar(Context context) {
        super(context);
        init(context, null);
    }

    public ShareNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShareNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_share_navi_bar, this);
        leftView = (ImageView) findViewById(R.id.naviLeft);
        titleView = (TextView) findViewById(R.id.naviTitle);
        rightView = (ImageView) findViewById(R.id.naviRight);
        if (getBackground() == null) {
            setTransparent(false);
        }

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ShareNaviBar);
            titleView.setText(array.getString(R.styleable.ShareNaviBar_naviBarTitle));
            Drawable rightSrc = array.getDrawable(R.styleable.ShareNaviBar_naviBarRightSrc);
            if (rightSrc != null) {
                rightView.setImageDrawable(rightSrc);
            }
            setLeftVisible(array.getBoolean(R.styleable.ShareNaviBar_naviBarLeftVisible, true));
            setRightVisible(array.getBoolean(R.styleable.ShareNaviBar_naviBarRightVisible, true));
            array.recycle();
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setLeftSrc(Drawable drawable) {
        leftView.setImageDrawable(drawable);
    }

    public void setLeftVisible(boolean visible) {
        leftView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    /**
     * A transparent bar lets the content under it (e.g. a product image) show through; otherwise
     * the bar is white.
     */
    public void setTransparent(boolean transparent) {
        setBackgroundResource(transparent ? R.color.Transparent : R.color.White);
    }
}

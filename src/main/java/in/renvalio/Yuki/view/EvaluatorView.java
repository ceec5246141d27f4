package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.ScreenUtil;

/**
 * An anime's score out of 10 as five stars, a star for every 2 points and half a star for an odd
 * point, followed by the number: 7 gives three full stars, a half star, an empty star and "7".
 */
public class EvaluatorView extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private final TextView scoreTextView;

    public EvaluatorView(Context context) {
        this(context, null);
    }

    public EvaluatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = ScreenUtil.dp2px(12);
        for (int i = 0; i < STAR_COUNT; i++) {
            stars[i] = new ImageView(context);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = ScreenUtil.dp2px(2);
            addView(stars[i], params);
        }
        scoreTextView = new TextView(context);
        scoreTextView.setTextColor(getResources().getColor(R.color.Orange));
        scoreTextView.setTextSize(12);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtil.dp2px(4);
        addView(scoreTextView, params);
    }

    public void setEvaluator(int score) {
        for (int i = 0; i < STAR_COUNT; i++) {
            int points = score - i * 2;
            stars[i].setImageResource(points >= 2 ? R.drawable.icon_star_full
                    : points == 1 ? R.drawable.icon_star_half : R.drawable.icon_star_empty);
        }
        scoreTextView.setText(String.valueOf(score));
    }
}

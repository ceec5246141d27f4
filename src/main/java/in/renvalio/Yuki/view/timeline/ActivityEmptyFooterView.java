package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * Footer of a list that has nothing to show, inviting the first post. While hidden it takes no
 * room, so it can stay in the list.
 */
public class ActivityEmptyFooterView extends FrameLayout {
    private View innerView;
    private TextView textView;

    public ActivityEmptyFooterView(Context context) {
        super(context);
        init();
    }

    public ActivityEmptyFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_activity_empty_footer, this);
        innerView = findViewById(R.id.innerView);
        textView = (TextView) findViewById(R.id.emptyText);
    }

    /**
     * Invites the first comment.
     */
    public void showComment() {
        textView.setText(R.string.emptyCommentPrompt);
        innerView.setVisibility(VISIBLE);
    }

    public void hide() {
        innerView.setVisibility(GONE);
    }
}

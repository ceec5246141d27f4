package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * A row of tabs sharing the width, the current one marked. A tap on another tab makes it current
 * and tells the listener; the first tab is current after setItems.
 */
public class TabBar extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private int currentPosition;
    private OnTabClickListener listener;

    public TabBar(Context context) {
        super(context);
        init();
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.White));
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setItems(String[] items, OnTabClickListener listener) {
        this.listener = listener;
        removeAllViews();
        int height = getResources().getDimensionPixelSize(R.dimen.tab_bar_height);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(items[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setTextColor(getResources().getColorStateList(R.color.tab_bar_text));
            tab.setBackgroundResource(R.drawable.tab_bar_item);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(tab, new LayoutParams(0, height, 1));
        }
        currentPosition = 0;
        markCurrent();
    }

    private void select(int position) {
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        markCurrent();
        if (listener != null) {
            listener.onTabClick(position);
        }
    }

    private void markCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == currentPosition);
        }
    }
}

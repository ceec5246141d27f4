/*
 * Shows goods notices as a one-row ticker that advances every five seconds. render stores the
 * array, fixes the height at 48dp and attaches an adapter that reports Integer.MAX_VALUE rows,
 * mapping each row back onto the array, so scrolling never reaches an end. startScroll queues a
 * Handler message. Each message scrolls one row further and queues the next, and stop removes the
 * pending one. render must run before startScroll for the ticker to move.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.GoodsNotice;
import in.renvalio.Yuki.misc.ScreenUtil;

public class NoticeView extends LinearLayout {

    @Bind(R.id.notice_list)
    ListView listView;
    @Bind(R.id.arrow)
    ImageView arrow;

    /**
     * Read by both the adapter and the handler; null until render receives a non-empty array.
     */
    GoodsNotice[] notices;
    /**
     * Row index in the unbounded adapter, not an index into notices.
     */
    int position = 0;

    public NoticeView(Context context) {
        super(context);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_notice, this);
        ButterKnife.bind(this);
    }

    public void render(GoodsNotice[] notices) {
        // A null or empty array only hides the view and leaves the previous notices and position
        // in place.
        if (notices == null || notices.length == 0) {
            setVisibility(View.GONE);
            return;
        }
        this.notices = notices;
        setVisibility(View.VISIBLE);
        // params.height fails if the view has no layout params yet, so render must run after the
        // view is given params by a parent.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ScreenUtil.dp2px(48);
        setLayoutParams(params);
        NoticeAdapter adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        // Resets both the list and the counter so a new array starts from its first notice.
        listView.setSelection(0);
        position = 0;
    }

    public void startScroll() {
        // Removing first keeps at most one tick pending, so repeated startScroll calls do not
        // speed up the cycle.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    public void stop() {
        handler.removeMessages(0);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With a single notice nothing scrolls and no next message is queued, so the chain
            // ends until startScroll is called again.
            if (notices != null && notices.length > 1) {
                position++;
                listView.smoothScrollToPositionFromTop(position, 0, 100);
                sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    /**
     * Builds the label background: fill and 1px border both in the hex color given without its
     * "#", with 5dp corners. If parsing throws, as for a null or malformed string, both colors
     * fall back to #FF5A00.
     */
    private Drawable getShape(String color) {
        GradientDrawable gd = new GradientDrawable();
        int borderWidth = 1;
        int packageRadius = 0;
        int strokeColor = 0;
        int fillColor = 0;
        try {
            packageRadius = ScreenUtil.dp2px(5);//半径
            strokeColor = Color.parseColor("#" + color);//边框颜色
            fillColor = Color.parseColor("#" + color);//内部填充颜色

        } catch (Exception e) {
            packageRadius = ScreenUtil.dp2px(5);//半径
            strokeColor = Color.parseColor("#FF5A00");//边框颜色
            fillColor = Color.parseColor("#FF5A00");//内部填充颜色
        }


        gd.setColor(fillColor);
        gd.setCornerRadius(packageRadius);
        gd.setStroke(borderWidth, strokeColor);
        return gd;
    }

    class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoticeItemView noticeItemView;
            if (convertView == null) {
                noticeItemView = new NoticeItemView(parent.getContext());
            } else {
                noticeItemView = (NoticeItemView) convertView;
            }
            // Wraps the unbounded row index onto the array. Example: with 3 notices, row 7 shows
            // notices[7 % 3] = notices[1].
            noticeItemView.render(notices[position % notices.length]);
            return noticeItemView;
        }
    }

    class NoticeItemView extends LinearLayout {

        @Bind(R.id.notice_title)
        TextView title;
        @Bind(R.id.notice_label)
        TextView label;

        public NoticeItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.view_notice_item, this);
            ButterKnife.bind(this);
        }

        public void render(GoodsNotice notice) {
            title.setText(notice.getTitle());
            label.setText(notice.getIconLabel());
            label.setBackgroundDrawable(getShape(notice.getIconColor()));
            // The horizontal padding is 6dp converted to pixels, while the vertical 2 is raw
            // pixels.
            label.setPadding(ScreenUtil.dp2px(6), 2, ScreenUtil.dp2px(6), 2);
            label.setText(notice.getIconLabel());
            // Setting the listener on each render replaces the one from the notice this recycled
            // row showed before. The tapped row is passed to disableFor1Second before the notice
            // URL opens.
            setOnClickListener(v -> {
                ScreenUtil.disableFor1Second(v);
                YukiApplication.getInstance().openUrl(notice.getUrl());
            });
        }
    }


}

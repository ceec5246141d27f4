/*
 * Feeds a RecyclerView list of gambling entries split into two sections, each under a header row:
 * open (status 2) entries first, then finished ones. getItemViewType maps each position to one of
 * four row kinds using the count of status-2 entries. onCreateViewHolder builds the matching
 * custom view, and onBindViewHolder maps the position back to an index in datas before calling
 * that view's render. setDatas and addDatas change datas and ask for a full redraw.
 */
package in.renvalio.Yuki.app.ep;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Gambling;
import in.renvalio.Yuki.data.ep.Odds;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class GamblingListAdapter extends RecyclerView.Adapter<GamblingListAdapter.ViewHolder> {

    /**
     * Row kinds returned by getItemViewType; the values only need to be distinct, and both header
     * kinds share the TitleBar view.
     */
    private static final int TYPE_TITLE_BAR_PROCESSING = 1;
    private static final int TYPE_TITLE_BAR_FINISHED = 2;
    private static final int TYPE_PROCESSING = 3;
    private static final int TYPE_FINISHED = 4;

    /**
     * The position-to-index math expects every status-2 entry to come before every other entry
     * here, since open rows read datas[position - 1] and finished rows datas[position - 2].
     */
    private ArrayList<Gambling> datas = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE_BAR_PROCESSING || viewType == TYPE_TITLE_BAR_FINISHED) {
            return new ViewHolder(new TitleBar(parent.getContext()));
        }
        if (viewType == TYPE_PROCESSING) {
            return new ViewHolder(new ProcessingItem(parent.getContext()));
        }
        // Any type other than the three checked above becomes a finished row.
        return new ViewHolder(new FinishedItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TITLE_BAR_PROCESSING || viewType == TYPE_TITLE_BAR_FINISHED) {
            TitleBar titleBar = (TitleBar) holder.itemView;
            titleBar.render(viewType == TYPE_TITLE_BAR_PROCESSING);
            return;
        }
        if (viewType == TYPE_PROCESSING) {
            ProcessingItem item = (ProcessingItem) holder.itemView;
            item.render(datas.get(position - 1));
            return;
        }

        FinishedItem item = (FinishedItem) holder.itemView;
        // Minus two skips both header rows, which both lie above every finished row.
        item.render(datas.get(position - 2));
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the headers, so an empty list still shows both of them.
        return datas.size() + 2;
    }

    // Rows: processing title bar, processing items, finished title bar, finished items.
    @Override
    public int getItemViewType(int position) {
        // Example with five entries, two of status 2: the count is 7. Position 0 is the open
        // header, 1 and 2 are open rows (datas 0 and 1), 3 equals 2 + 1 and is the finished
        // header, and 4 to 6 are finished rows (datas 2 to 4).
        if (position == 0) {
            return TYPE_TITLE_BAR_PROCESSING;
        }
        if (position == getProcessingItemCount() + 1) {
            return TYPE_TITLE_BAR_FINISHED;
        }
        if (position < getProcessingItemCount() + 1) {
            return TYPE_PROCESSING;
        }
        return TYPE_FINISHED;
    }

    /**
     * time is a closing time in seconds since the epoch, turned into milliseconds for the
     * comparison. Once it has passed, the waiting text is returned. Otherwise the remaining time
     * is cut to whole hours, and above 24 it is split into days and hours: 50 hours gives 2 days 2
     * hours. Exactly 24 hours, or under one hour, stays as hours only (24 or 0).
     */
    public static String getCountDownString(int time) {
        long endTime = time * 1000L;
        long nowTime = System.currentTimeMillis();
        String s;
        if (nowTime > endTime) {
            s = "等待开奖";
        } else {
            int hours = (int) ((endTime - nowTime) / 1000 / 60 / 60);
            if (hours > 24) {
                s = "剩余" + (hours / 24) + "天" + (hours % 24) + "小时";
            } else {
                s = "剩余" + hours + "小时";
            }
        }
        return s;
    }

    /**
     * Replaces all entries and redraws every row; the caller must supply entries in the order the
     * sections need.
     */
    public void setDatas(Gambling[] gamblings) {
        datas.clear();
        datas.addAll(Arrays.asList(gamblings));
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing entries and redraws every row.
     */
    public void addDatas(Gambling[] gamblings) {
        datas.addAll(Arrays.asList(gamblings));
        notifyDataSetChanged();
    }

    /**
     * Scans the whole list on each call, and getItemViewType calls it for every position but 0, so
     * section bounds follow the current datas.
     */
    public int getProcessingItemCount() {
        int c = 0;
        for (Gambling gambling : datas) {
            if (gambling.getStatus() == 2) {
                c++;
            }
        }
        return c;
    }

    public int getRealCount() {
        return datas.size();
    }

    public static class TitleBar extends LinearLayout {
        @Bind(R.id.title)
        TextView title;

        public TitleBar(Context context) {
            super(context);
            init();
        }

        /**
         * Inflates the header layout into this view itself, then binds its fields so that render
         * can use title.
         */
        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.view_gambing_item_titlebar, this);
            ButterKnife.bind(this, this);
        }

        public void render(boolean isProcessing) {
            if (isProcessing) {
                title.setText("正在进行");
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gambing_processing, 0, 0, 0);
            } else {
                title.setText("已结束");
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gambing_end, 0, 0, 0);
            }
        }
    }

    public static class FinishedItem extends LinearLayout {
        @Bind(R.id.gambing_item_title)
        TextView title;
        @Bind(R.id.gambing_item_win)
        TextView win;
        @Bind(R.id.gambing_item_lose)
        TextView lose;
        @Bind(R.id.gambing_item_answer)
        TextView answer;
        @Bind(R.id.avatar)
        ImageView avatar;

        public FinishedItem(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.view_gambing_item_finished, this);
            ButterKnife.bind(this, this);
        }

        public void render(final Gambling gambling) {
            title.setText(gambling.getName());
            win.setText(gambling.getWinerCount() + "人猜对");
            lose.setText(gambling.getLoserCount() + "人猜错");
            // Builds the answer label by appending each winning odds name followed by a full-width
            // comma, then drops the final comma. With a null or empty array, only the prefix
            // remains.
            String answerString = "正确答案: ";
            if (gambling.getBinggoOdds() != null) {
                for (Odds odds : gambling.getBinggoOdds()) {
                    answerString += odds.getName() + "，";
                }
            }
            if (answerString.endsWith("，")) {
                answerString = answerString.substring(0, answerString.length() - 1);
            }
            answer.setText(answerString);
            // Without an owner, displayAvatar is called with a null source instead of the owner's
            // avatar URL.
            if (gambling.getOwner() != null) {
                ImageDisplayHelper.displayImage(gambling.getOwner().getAvatar().getUrl(), avatar);
            } else {
                ImageDisplayHelper.displayAvatar((String) null, avatar);
            }
            // The listener is set again on every render, replacing the earlier one, so a recycled
            // row opens the URL of the entry it now shows.
            setOnClickListener(v -> YukiApplication.getInstance().openUrl(gambling.getUrl()));
        }
    }

    public static class ProcessingItem extends LinearLayout {
        @Bind(R.id.gambing_item_title)
        TextView title;
        @Bind(R.id.gambing_item_betcount)
        TextView betCount;
        @Bind(R.id.gambing_item_time)
        TextView countDown;
        @Bind(R.id.avatar)
        ImageView avatar;

        public ProcessingItem(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.view_gambing_item_processing, this);
            ButterKnife.bind(this, this);
        }

        public void render(final Gambling gambling) {
            title.setText(gambling.getName());
            betCount.setText(gambling.getBetCount() + "人参与");
            countDown.setText(getCountDownString(gambling.getCloseTime()));
            if (gambling.getOwner() != null) {
                ImageDisplayHelper.displayImage(gambling.getOwner().getAvatar().getUrl(), avatar);
            } else {
                ImageDisplayHelper.displayAvatar((String) null, avatar);
            }
            // Replaced on each render, as in FinishedItem, so a recycled row opens its current
            // entry's URL.
            setOnClickListener(v -> YukiApplication.getInstance().openUrl(gambling.getUrl()));
        }
    }

    /**
     * A plain holder: each row is itself a custom view, reached through itemView and cast by row
     * type in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}

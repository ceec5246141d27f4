/*
 * Lays out the seckill screen as a single RecyclerView list: an intro header, a spacer, rows of
 * phases two per row, a history header, the phase orders and a footer. getItemViewType maps each
 * position to one of these sections from the current phase and order counts, and
 * onCreateViewHolder builds the matching view. onBindViewHolder fills only the intro, goods and
 * history rows. Each of the three setters replaces its backing data and redraws the whole list.
 */
package in.renvalio.Yuki.app.seckill;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.data.Phase;
import in.renvalio.Yuki.data.PhaseOrder;
import in.renvalio.Yuki.data.SecKillConfig;
import in.renvalio.Yuki.view.EmptyFooter;

import java.util.ArrayList;
import java.util.List;

public class SeckillAdapter extends RecyclerView.Adapter<SeckillAdapter.ViewHolder> {
    /**
     * View type codes for the sections, in the order the sections appear from the top of the list.
     */
    private static final int INTRO = 1;
    private static final int GOODS_HEADER = 2;
    private static final int GOODS = 3;
    private static final int HISTORY_HEADER = 4;
    private static final int HISTORY = 5;
    private static final int FOOTER = 6;
    private SecKillConfig secKillConfig;
    private List<PhaseOrder> phaseOrders = new ArrayList<>();
    private List<Phase> phases = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        switch (viewType) {
            case INTRO:
                IntroHeaderView headerView = new IntroHeaderView(parent.getContext());
                holder = new ViewHolder(headerView);
                break;
            case GOODS_HEADER:
                // The goods header slot is a plain empty View and receives no data when bound.
                View emptyView = new View(parent.getContext());
                holder = new ViewHolder(emptyView);
                break;
            case GOODS:
                SeckillItemRow secKillItem = new SeckillItemRow(parent.getContext());
                holder = new ViewHolder(secKillItem);
                break;
            case HISTORY_HEADER:
                SeckillHistoryHeader seckillHistoryHeader = new SeckillHistoryHeader(parent.getContext());
                seckillHistoryHeader.setText("最新获奖记录");
                holder = new ViewHolder(seckillHistoryHeader);
                break;
            case HISTORY:
                SeckillHistoryItem seckillHistoryItem = new SeckillHistoryItem(parent.getContext());
                holder = new ViewHolder(seckillHistoryItem);
                break;
            case FOOTER:
                holder = new ViewHolder(EmptyFooter.newFooter(parent.getContext()));
                break;
            default:
                View empty = new View(parent.getContext());
                holder = new ViewHolder(empty);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            case INTRO:
                IntroHeaderView headerView = (IntroHeaderView) holder.itemView;
                headerView.render(this.secKillConfig);
                break;
            case GOODS:
                SeckillItemRow seckillItem = (SeckillItemRow) holder.itemView;
                // Goods rows start at position 2, so the row index passed along with the full
                // phase list is position minus 2; the first goods row gets 0.
                seckillItem.render(this.phases, position - 2);
                break;
            case HISTORY:
                SeckillHistoryItem SeckillHistoryItem = (SeckillHistoryItem) holder.itemView;
                // Skips the intro, the spacer, the goods rows and the history header to reach the
                // order index. With 3 phases there are 2 rows, so position 5 maps to 5 - 2 - 2 - 1
                // = 0, the first order.
                PhaseOrder phaseOrder = this.phaseOrders.get(position - 2 - this.getPhaseRows() - 1);
                SeckillHistoryItem.render(phaseOrder);
                break;
            default:
        }
    }

    @Override
    public int getItemCount() {
        // Counts two leading rows, the phase rows, the history header, one row per order and the
        // footer. With 3 phases and 2 orders that is 2 + 2 + 1 + 2 + 1 = 8. size() is called on
        // both lists, so neither may be null.
        return 2 + this.getPhaseRows() + 1 + this.phaseOrders.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return INTRO;

        if (position == 1) return GOODS_HEADER;

        // With 3 phases the goods section covers positions 2 and 3, because getPhaseRows returns
        // 2.
        if (position > 1 && position < this.getPhaseRows() + 2) return GOODS;

        if (position == this.getPhaseRows() + 2) return HISTORY_HEADER;

        // Orders follow the history header; any position after them is the footer.
        if (position > this.getPhaseRows() + 2 && position < this.getPhaseRows() + 2 + 1 + this.phaseOrders.size())
            return HISTORY;

        return FOOTER;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }
    }

    public void setSecKillConfig(SecKillConfig secKillConfig) {
        this.secKillConfig = secKillConfig;
        this.notifyDataSetChanged();
    }

    public void setPhaseOrders(List<PhaseOrder> phaseOrders) {
        // Keeps a reference to the caller's list rather than a copy, then redraws the full list
        // with notifyDataSetChanged, as the other setters do.
        this.phaseOrders = phaseOrders;
        this.notifyDataSetChanged();
    }

    public void setPhases(List<Phase> phases) {
        this.phases = phases;
        this.notifyDataSetChanged();

    }

    // two phases per row
    private int getPhaseRows() {
        // Rounds up: 5 phases give 5 / 2 + 5 % 2 = 2 + 1 = 3 rows, and an empty list gives 0.
        return this.phases.size() / 2 + this.phases.size() % 2;
    }
}

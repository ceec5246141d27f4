/*
 * A row holding two SeckillItem cards, so that a list can show phases two at a time. render maps
 * row position p to the phases at indexes 2p and 2p+1.
 */
package in.renvalio.Yuki.app.seckill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Phase;

import java.util.List;

public class SeckillItemRow extends LinearLayout {
    @Bind({R.id.item0, R.id.item1}) SeckillItem[] items;

    public SeckillItemRow(Context context) {
        super(context);
        init();
    }

    public SeckillItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeckillItemRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_seckill_item_row, this);
        ButterKnife.bind(this);
    }

    /**
     * For example, at position 3 with 7 phases, slot 0 gets index 6. Slot 1 would need index 7,
     * which is past the end, so it is rendered with null and hidden. The loop bound of 2 must
     * match the length of items.
     */
    public void render(List<Phase> phases, int position) {


        for (int i=0; i<2; ++i){
            if (position * 2 + i < phases.size()) {
                items[i].render(phases.get(position * 2 + i));
            } else {
                items[i].render(null);
            }
        }
    }
}

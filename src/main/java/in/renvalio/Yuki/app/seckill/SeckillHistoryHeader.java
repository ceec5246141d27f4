/*
 * A RelativeLayout that inflates the history-header layout into itself and binds its title during
 * construction. SeckillAdapter creates one for its history section and gives it a fixed label
 * through setText.
 */
package in.renvalio.Yuki.app.seckill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class SeckillHistoryHeader extends RelativeLayout {


    @Bind(R.id.title)
    TextView title;

    public SeckillHistoryHeader(Context context) {
        super(context);
        init();
    }

    public SeckillHistoryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeckillHistoryHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_seckill_history_header, this);
        ButterKnife.bind(this);
    }

    /**
     * Relies on title having been bound, which every constructor does through init before
     * returning.
     */
    public void setText(String text) {
        title.setText(text);
    }
}

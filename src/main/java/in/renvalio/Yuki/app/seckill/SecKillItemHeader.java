/*
 * A RelativeLayout that inflates the item-header layout into itself and binds its title TextView
 * during construction, so each of the three constructors leaves the view ready for setText.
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

public class SecKillItemHeader extends RelativeLayout {
    @Bind(R.id.title)
    TextView title;

    public SecKillItemHeader(Context context) {
        super(context);
        init();
    }

    public SecKillItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecKillItemHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_seckill_item_header, this);
        ButterKnife.bind(this);
    }

    /**
     * Relies on title having been bound by init, which every constructor calls before returning.
     */
    public void setText(String text) {
        title.setText(text);
    }


}

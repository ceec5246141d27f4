/*
 * A view that shows one past order. It inflates its own layout into itself, binds the title,
 * number and nickname views, and render fills them from a PhaseOrder. Every constructor goes
 * through init, so the bound fields are set before render can be called.
 */
package in.renvalio.Yuki.app.seckill;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Phase;
import in.renvalio.Yuki.data.PhaseOrder;

public class SeckillHistoryItem extends LinearLayout {
    @Bind(R.id.title) TextView title;
    @Bind(R.id.no) TextView no;
    @Bind(R.id.nickname) TextView nickname;

    public SeckillHistoryItem(Context context) {
        super(context);
        init();
    }

    public SeckillHistoryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeckillHistoryItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views as children, and that must
        // happen before bind can find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_seckill_history_item, this);
        ButterKnife.bind(this);
    }

    public void render(PhaseOrder phaseOrder) {
        // A null order leaves whatever text the views already hold.
        if (phaseOrder != null) {
            title.setText(phaseOrder.getBao().getName());
            no.setText(getPhaseNoString(phaseOrder.getPhase()) + "期");
            nickname.setText(phaseOrder.getUser().getNickname());

            // Tapping the nickname builds an in-app user URL from the user's id and passes it to
            // the application's URL opener.
            nickname.setOnClickListener(view -> YukiApplication.getInstance().openUrl("pudding://user/" + phaseOrder.getUser().get_id()));
        }
    }

    // Pads the phase number with leading zeros to three digits.
    public String getPhaseNoString(Phase phase) {
        String no;
        no = phase.getNo();

        // Numbers of three or more characters come back unchanged. For example, "7" becomes "007",
        // "42" becomes "042", and "1234" stays "1234".
        if (no.length() == 1) {
            no = "00" + no;
        } else if (no.length() == 2) {
            no = "0" + no;
        }

        return no;
    }
}

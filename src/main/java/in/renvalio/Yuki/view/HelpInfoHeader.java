/*
 * Header view that inflates its own layout and shows two contact numbers from a HelpInfo. render
 * stores the HelpInfo and sets both labelled texts. A tap on either container builds an mqqwpa
 * chat URL from the stored number and starts an ACTION_VIEW intent, so render must run before any
 * tap.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.HelpInfo;

public class HelpInfoHeader extends LinearLayout {

    private HelpInfo helpInfo;

    @Bind(R.id.pre_qq)
    TextView preQQ;
    @Bind(R.id.post_qq)
    TextView postQQ;

    public HelpInfoHeader(Context context) {
        super(context);
        init();
    }

    public HelpInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HelpInfoHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The inflated children are attached to this view, and this must happen before
        // ButterKnife.bind, which looks up pre_qq and post_qq among them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_help_info_header, this);
        ButterKnife.bind(this);
    }

    public void render(HelpInfo helpInfo) {
        this.helpInfo = helpInfo;
        // helpInfo must be non-null here; a null number string is concatenated as the text null.
        preQQ.setText("售前客服 QQ：" + helpInfo.getPreSaleQQ());
        postQQ.setText("售后客服 QQ：" + helpInfo.getPostSaleQQ());
    }

    @OnClick(R.id.pre_qq_container)
    public void preQQ() {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+helpInfo.getPreSaleQQ();
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("####", "QQ not installed");
        }
    }

    @OnClick(R.id.post_qq_container)
    public void postQQ() {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+helpInfo.getPostSaleQQ();
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("####", "QQ not installed");
        }
    }
}

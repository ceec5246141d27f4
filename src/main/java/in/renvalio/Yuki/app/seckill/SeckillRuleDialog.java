/*
 * A dialog form of the rules screen with the same HTML link text. It has no title bar and a
 * transparent window background, so the layout's own shape shows through. It closes on a tap
 * outside it or through closeClick.
 */
package in.renvalio.Yuki.app.seckill;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;

public class SeckillRuleDialog extends Dialog {
    @Bind(R.id.link)
    TextView link;

    public SeckillRuleDialog(Context context) {
        super(context);
        // This must come before setContentView, because window features have to be requested
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_seckill_rule_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);

        // Binding comes after setContentView, so the ids can be found in the dialog's content.
        ButterKnife.bind(this);

        link.setText(Html.fromHtml("2. 为保证公平公正公开，系统自动从中国银行官方网站获取最后一名下单时间的" +
                "<a href=\"http://srh.bankofchina.com/search/whpj/search.jsp?pjname=1323\">日元汇率<a>，" +
                "用日元现汇买入价 * 10000 + 日元现汇卖出价 * 10000 得出数值 B"));
        link.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.close)
    public void closeClick() {
        dismiss();
    }
}

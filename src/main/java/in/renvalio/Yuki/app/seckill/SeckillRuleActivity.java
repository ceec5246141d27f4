/*
 * Shows the rules screen as an activity without a title, and renders its second rule paragraph
 * from HTML so that it carries a tappable exchange-rate link.
 */
package in.renvalio.Yuki.app.seckill;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;

public class SeckillRuleActivity extends BaseActivity {
    @Bind(R.id.link) TextView link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_seckill_rule);
        ButterKnife.bind(this);
        // Html.fromHtml turns the anchor into a URL span. The movement method set on the next line
        // is what makes that span respond to taps.
        link.setText(Html.fromHtml("2. 为保证公平公正公开，系统自动从中国银行官方网站获取最后一名下单时间的" +
                "<a href=\"http://srh.bankofchina.com/search/whpj/search.jsp?pjname=1323\">日元汇率<a>，" +
                "用日元现汇买入价 * 10000 + 日元现汇卖出价 * 10000 得出数值 B"));
        link.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

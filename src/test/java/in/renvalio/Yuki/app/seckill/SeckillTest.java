package in.renvalio.Yuki.app.seckill;

import static in.renvalio.Yuki.ShopTestSupport.click;
import static in.renvalio.Yuki.ShopTestSupport.contentIs;
import static in.renvalio.Yuki.ShopTestSupport.dialogShown;
import static in.renvalio.Yuki.ShopTestSupport.latestDialog;
import static in.renvalio.Yuki.ShopTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.ShopTestSupport;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.app.shop.PayChannelDialog;
import in.renvalio.Yuki.wxapi.WXPayEntryActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeckillTest extends ServerTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private SeckillActivity openSeckill() throws Exception {
        YukiApplication.getInstance().openUrl("pudding://seckill");
        final SeckillActivity activity = Robolectric.buildActivity(SeckillActivity.class, nextStarted()).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(0, 0);
                return list.getAdapter().getItemCount() == 8
                        && activity.findViewById(R.id.duration) != null
                        && activity.findViewById(R.id.duration).isShown();
            }
        });
        return activity;
    }

    /**
     * The campaign page shows its dates, the phases two to a row with their shares and
     * state, and the latest winners; its links lead to the rules and the customer
     * service.
     */
    @Test
    public void showsTheCampaignAndLeadsToRulesAndHelp() throws Exception {
        SeckillActivity activity = openSeckill();
        assertTrue(text(activity.findViewById(R.id.duration)).startsWith("本期活动时间："));
        View firstCard = activity.findViewById(R.id.item0);
        assertEquals("猫咪老师 毛绒抱枕 60cm", text(firstCard.findViewById(R.id.title)));
        assertEquals("立即参与", text(firstCard.findViewById(R.id.btnBuy)));
        assertEquals("剩余 90 份", text(firstCard.findViewById(R.id.phase_available)));
        ShopTestSupport.shot(activity, "seckill");

        click(activity.findViewById(R.id.rule_container));
        SeckillRuleActivity rules = Robolectric.buildActivity(SeckillRuleActivity.class, nextStarted()).setup().get();
        TextView link = (TextView) rules.findViewById(R.id.link);
        URLSpan rate = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0];
        assertEquals("http://srh.bankofchina.com/search/whpj/search.jsp?pjname=1323", rate.getURL());
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        ShopTestSupport.shot(rules, "seckill_rule");

        click(activity.findViewById(R.id.contacts_container));
        final SeckillHelpActivity help = Robolectric.buildActivity(SeckillHelpActivity.class, nextStarted()).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(help.findViewById(R.id.pre_qq)).endsWith("2800000001");
            }
        });
        ShopTestSupport.shot(help, "seckill_help");
        click(help.findViewById(R.id.post_qq_container));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=2800000002",
                shadowOf(help).getNextStartedActivity().getDataString());
    }

    /**
     * Buying two shares with WeChat Pay orders them through /bao/order; WeChat's answer
     * comes back through WXPayEntryActivity: cancelled by the stand-in, then paid on the test's
     * word and confirmed by the server.
     */
    @Test
    public void buysSharesWithWeChatPay() throws Exception {
        ShopTestSupport.signIn();
        SeckillActivity activity = openSeckill();
        click(activity.findViewById(R.id.item0).findViewById(R.id.btnBuy));
        idleUntil(dialogShown(SeckillDialog.class));
        Dialog buy = latestDialog();
        assertEquals("最多可购买50份，最少1份", text(buy.findViewById(R.id.intro)));
        assertEquals("确定(¥2)", text(buy.findViewById(R.id.submit)));
        ShopTestSupport.shot(buy.getWindow().getDecorView(), "seckill_buy");
        click(buy.findViewById(R.id.submit));
        idleUntil(dialogShown(PayChannelDialog.class));
        ((CheckBox) latestDialog().findViewById(R.id.pay_channel_checkbox_2)).setChecked(true);
        click(latestDialog().findViewById(R.id.confirm_button));
        final Dialog progress = latestDialog();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertTrue(server.getRequests().toString().contains("POST app.example/api/v2/bao/order"));
        Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup();
        idleUntil(contentIs(progress, "支付失败"));

        WXAPIFactory.answerNextPaid();
        ShopTestSupport.serverPut("http://app.example/api/v2/payment/p2", "status=2");
        click(progress.findViewById(R.id.confirm_button));
        Robolectric.buildActivity(WXPayEntryActivity.class, nextStarted()).setup();
        idleUntil(contentIs(progress, "支付成功"));
    }

    /**
     * The share count keeps within 1..50 and what is left: with one share left it starts at 1
     * and a larger count falls back to 1.
     */
    @Test
    public void shareCountKeepsToWhatIsLeft() throws Exception {
        ShopTestSupport.signIn();
        SeckillActivity activity = openSeckill();
        click(activity.findViewById(R.id.item1).findViewById(R.id.btnBuy));
        idleUntil(dialogShown(SeckillDialog.class));
        EditText count = (EditText) latestDialog().findViewById(R.id.count);
        assertEquals("1", count.getText().toString());
        count.setText("80");
        assertEquals("1", count.getText().toString());
        click(latestDialog().findViewById(R.id.minus));
        assertEquals("1", count.getText().toString());
    }
}

package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.misc.ADUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PrivateSettingActivityTest extends ServerTest {

    @Test
    public void showsTheChannelAndForcesTheAdSourceOfEveryPage() throws Exception {
        PrivateSettingActivity activity = Robolectric.buildActivity(PrivateSettingActivity.class).setup().get();
        assertEquals("当前渠道:default",
                ((TextView) activity.findViewById(R.id.private_setting_channel)).getText().toString());

        activity.findViewById(R.id.private_setting_ad_tencent).performClick();
        assertEquals("Show Tencent AD", ShadowToast.getTextOfLatestToast());
        assertEquals(ADUtil.AD_TYPE.TENCENT_NATIVE, ADUtil.getInstance().getADTYPE(ADUtil.PAGE.ANIME));

        // Butter Knife takes the next click once the tap's frame is done.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.private_setting_ad_local).performClick();
        assertEquals(ADUtil.AD_TYPE.LOCAL, ADUtil.getInstance().getADTYPE(ADUtil.PAGE.SPLASH));

        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.private_setting_ad_none).performClick();
        assertEquals("No AD", ShadowToast.getTextOfLatestToast());
        assertEquals(ADUtil.AD_TYPE.NONE, ADUtil.getInstance().getADTYPE(ADUtil.PAGE.EP));
    }
}

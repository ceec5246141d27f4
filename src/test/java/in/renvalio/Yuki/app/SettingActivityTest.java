package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.UserTestSupport;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.download.SettingConfig;
import in.renvalio.Yuki.event.UserLogoutEvent;
import in.renvalio.Yuki.misc.VideoPlayerUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends ServerTest {
    private int logouts;

    private static String desc(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.desc)).getText().toString();
    }

    @Test
    public void menuOpensTheSettingsWhoseSwitchesAreStoredWhereTheAppReadsThem() throws Exception {
        UserTestSupport.showMenu().findViewById(R.id.menuSetting).performClick();
        Intent opened = UserTestSupport.nextStartedActivity();
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
        assertEquals("已关闭", desc(activity, R.id.gprsItem));
        assertEquals("已关闭", desc(activity, R.id.hwDecodeItem));
        assertEquals("已开启", desc(activity, R.id.groupChatItem));
        assertEquals(View.GONE, activity.findViewById(R.id.logoutBtn).getVisibility());

        activity.findViewById(R.id.gprsItem).performClick();
        assertEquals("已开启", desc(activity, R.id.gprsItem));
        assertTrue(SettingConfig.isGPRSDownloadEnabled(activity));
        assertEquals(1, CachedData.readFromDatabase("Download.GPRS").getData());
        activity.findViewById(R.id.hwDecodeItem).performClick();
        assertTrue(VideoPlayerUtil.isHWAccelerationEnable());
        activity.findViewById(R.id.groupChatItem).performClick();
        assertFalse(SettingConfig.isGroupChatNotficationEnabled(activity));
        assertEquals("已关闭", desc(activity, R.id.groupChatItem));

        // The server's own rows.
        final ViewGroup entrances = (ViewGroup) activity.findViewById(R.id.customEntrances);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return entrances.getChildCount() == 1;
            }
        });
        View shop = entrances.getChildAt(0);
        assertEquals("周边商城", ((TextView) shop.findViewById(R.id.textView)).getText().toString());
        assertEquals("新品上架", ((TextView) shop.findViewById(R.id.desc)).getText().toString());
        shop.performClick();
        assertEquals("http://shop.example/", UserTestSupport.nextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void signingOutForgetsTheUserAndTellsTheApp() throws Exception {
        UserTestSupport.signIn();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        EventBus.getDefault().register(this);
        try {
            activity.findViewById(R.id.logoutBtn).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNull(DataReader.getInstance().getCurrentUser());
        assertEquals(1, logouts);
        assertEquals(View.GONE, activity.findViewById(R.id.logoutBtn).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.logoutSuccess),
                ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unused")
    public void onEvent(UserLogoutEvent event) {
        logouts++;
    }
}

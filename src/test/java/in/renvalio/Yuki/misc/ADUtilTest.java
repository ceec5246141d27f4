package in.renvalio.Yuki.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import in.renvalio.Yuki.ServerTest;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ADUtilTest extends ServerTest {

    /**
     * The ad settings that the application reads at start choose each page's channel; the
     * episode page's local banner shows its image at full width and opens its link.
     */
    @Test
    public void settingsChooseTheChannelAndTheLocalBannerOpensItsLink() throws Exception {
        final ADUtil ads = ADUtil.getInstance();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ads.getAdSetting() != null;
            }
        });
        assertEquals(ADUtil.AD_TYPE.LOCAL, ads.getADTYPE(ADUtil.PAGE.EP));
        assertEquals(ADUtil.AD_TYPE.NONE, ads.getADTYPE(ADUtil.PAGE.RECOMMAND));
        assertEquals(-1, ads.getRecommandPosition());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        ads.initBannerAD(activity, container, ADUtil.PAGE.EP);
        final ImageView banner = (ImageView) container.getChildAt(0);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(ScreenUtil.getWidth() * 50 / 320, banner.getLayoutParams().height);

        banner.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("in.renvalio.Yuki.widget.ShareableWebActivity", page.getComponent().getClassName());
        assertEquals("http://app.example/event/summer", page.getStringExtra("url"));
    }
}

package in.renvalio.Yuki.app.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import in.renvalio.Yuki.EpTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * An episode that only one site shows counts down, then opens that site's page.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExclusiveAnimeTipActivityTest extends ServerTest {

    private static Intent tipIntent() {
        Video video = new Video();
        video.setId("v203");
        video.setEpNumber(3);
        video.setSourceWording("B站");
        video.setUrl("http://video.example/anime/a1/ep/3");
        return new Intent(Intent.ACTION_VIEW).putExtra("video", video).putExtra("animeName", "星之旅人");
    }

    @Test
    public void countsDownThenOpensTheSourcePage() throws Exception {
        ActivityController<ExclusiveAnimeTipActivity> controller =
                Robolectric.buildActivity(ExclusiveAnimeTipActivity.class, tipIntent()).setup();
        ExclusiveAnimeTipActivity tip = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("星之旅人 第3话", EpTestSupport.text(tip.findViewById(R.id.title)));
        assertEquals("B站", EpTestSupport.text(tip.findViewById(R.id.source)));
        assertEquals("3", EpTestSupport.text(tip.findViewById(R.id.countdown)));
        EpTestSupport.shot(tip, "exclusive_tip");
        assertNull(shadowOf(tip).getNextStartedActivity());

        // A tick a second; the frames drawn between ticks make them a little later than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("0", EpTestSupport.text(tip.findViewById(R.id.countdown)));
        Intent web = shadowOf(tip).getNextStartedActivity();
        assertEquals(WebVideoActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("星之旅人 第 3 话", web.getStringExtra("title"));
        assertEquals("B站", web.getStringExtra("source"));
        VideoPlayInfo info = (VideoPlayInfo) web.getSerializableExtra("videoPlayInfo");
        assertEquals("http://video.example/anime/a1/ep/3", info.getVideoPageUrl());
        assertTrue(tip.isFinishing());

        // The page plays on the site: a negative delay never hands over to the app's player.
        WebVideoActivity page = Robolectric.buildActivity(WebVideoActivity.class, web).setup().get();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://video.example/anime/a1/ep/3", shadowOf(webView).getLastLoadedUrl());
        assertEquals("星之旅人 第 3 话", EpTestSupport.text(page.findViewById(R.id.naviTextView)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(page).getNextStartedActivity());
        EpTestSupport.shot(page, "web_video");
    }

    @Test
    public void cancelClosesWithoutPlaying() throws Exception {
        ActivityController<ExclusiveAnimeTipActivity> controller =
                Robolectric.buildActivity(ExclusiveAnimeTipActivity.class, tipIntent()).setup();
        EpTestSupport.click(controller.get().findViewById(R.id.cancel));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}

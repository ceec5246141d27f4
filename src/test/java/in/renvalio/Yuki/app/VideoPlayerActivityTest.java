package in.renvalio.Yuki.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.EpTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.VideoPlayInfo;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.LibVLC;

/**
 * The player plays a video's sections one after the other, remembers where it was and
 * changes the quality.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerActivityTest extends ServerTest {

    /**
     * What the legacy episode page hands the player for episode 1 of a1 (source A站).
     */
    private static Intent playerIntent() {
        VideoPlayInfo info = EpTestSupport.example("x.media.example/api/v1/video/v101/play_info", VideoPlayInfo.class);
        return new Intent(Intent.ACTION_VIEW).putExtra("videoPlayInfo", info).putExtra("episodeId", "e101")
                .putExtra("title", "星之旅人 第 1 话").putExtra("source", "A站").putExtra("animeId", "a1")
                .putExtra("epCount", 8).putExtra("epNumber", 1);
    }

    private static String playing() throws Exception {
        LibVLC libVLC = LibVLC.getInstance(null);
        return libVLC.isPlaying() ? libVLC.getMediaList().getMedia(0).getLocation() : null;
    }

    private static void rendererSends(int event) {
        EventHandler.getInstance().callback(event, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object saved(String key) {
        CachedData data = CachedData.readFromDatabase(key);
        return data == null ? null : data.getData();
    }

    @Test
    public void playsTheSectionsInTurnAndForgetsTheEndedVideo() throws Exception {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoVitamioPlayerActivity.class, playerIntent())
                .setup().get();
        assertEquals("http://video.example/files/v101-1.mp4", playing());
        assertEquals(View.GONE, player.findViewById(R.id.loading_progress_bar).getVisibility());
        assertEquals("高清", EpTestSupport.text(player.findViewById(R.id.QualityText)));
        assertEquals("http://video.example/anime/a1/ep/1", EpTestSupport.text(player.findViewById(R.id.original_url)));
        player.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        EpTestSupport.shot(player, "player");

        rendererSends(EventHandler.MediaPlayerEndReached);
        assertEquals("http://video.example/files/v101-2.mp4", playing());
        assertFalse(player.isFinishing());

        rendererSends(EventHandler.MediaPlayerEndReached);
        assertTrue(player.isFinishing());
        assertEquals(0L, saved("VideoPlayer.PlayProgresse101"));
    }

    @Test
    public void resumesShortlyBeforeTheSavedPositionInItsSection() throws Exception {
        CachedData progress = new CachedData();
        progress.setData(730 * 1000L);
        progress.setUpdatedAt(System.currentTimeMillis());
        progress.save(DataMgr.getInstance(), "VideoPlayer.PlayProgresse101");

        Robolectric.buildActivity(VideoVitamioPlayerActivity.class, playerIntent()).setup();
        assertEquals("http://video.example/files/v101-2.mp4", playing());
        // 730 s into the video is 10 s into its second section; play starts 2 s earlier.
        long time = LibVLC.getInstance(null).getTime();
        assertTrue(String.valueOf(time), time >= 8000 && time < 9000);
    }

    @Test
    public void anotherQualityIsAskedForAndKept() throws Exception {
        final VideoPlayerActivity player = Robolectric.buildActivity(VideoVitamioPlayerActivity.class, playerIntent())
                .setup().get();
        EpTestSupport.click(player.findViewById(R.id.SelectedQuality));
        ViewGroup qualities = (ViewGroup) player.findViewById(R.id.QualityContainer);
        assertEquals(View.VISIBLE, qualities.getVisibility());
        assertEquals("标清", EpTestSupport.text(qualities.getChildAt(0)));

        final int before = server.getRequests().size();
        EpTestSupport.click(qualities.getChildAt(0));
        assertEquals(1, saved("VideoPlayer.QualitySelection"));
        assertEquals("标清", EpTestSupport.text(player.findViewById(R.id.QualityText)));
        // The player's counters are sent as well, and may come first.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return playing() != null && playInfoRequest(before) != null;
            }
        });
        String request = playInfoRequest(before);
        assertTrue(request, request.contains("quality=1"));
    }

    private static String playInfoRequest(int from) {
        List<String> requests = server.getRequests();
        for (String request : requests.subList(from, requests.size())) {
            if (request.startsWith("GET x.media.example/api/v1/video/v101/play_info?")) {
                return request;
            }
        }
        return null;
    }
}

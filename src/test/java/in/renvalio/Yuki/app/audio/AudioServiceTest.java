package in.renvalio.Yuki.app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.event.audio.AudioFinishEvent;
import in.renvalio.Yuki.event.audio.ProgressUpdateEvent;
import in.renvalio.Yuki.event.audio.StopCommand;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    private final List<Object> heard = new ArrayList<Object>();

    public void onEventMainThread(ProgressUpdateEvent event) {
        heard.add(event);
    }

    public void onEventMainThread(AudioFinishEvent event) {
        heard.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void playsTheUrlTellsOnlyAListeningScreenAndStopsOnCommand() {
        String url = "http://audio.example/files/au1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        EventBus.getDefault().register(this);
        AudioService.setEventBusOk(false);
        ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioService.class).putExtra("url", url))
                .create().startCommand(0, 1);
        AudioService service = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AudioService.isRunning());
        assertTrue("nobody listens yet", heard.isEmpty());

        AudioService.setEventBusOk(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ProgressUpdateEvent progress = (ProgressUpdateEvent) heard.get(0);
        assertEquals(3000, progress.getDuration());
        assertTrue(progress.getCurrentPosition() >= 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(heard.get(heard.size() - 1) instanceof AudioFinishEvent);

        EventBus.getDefault().post(new StopCommand());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Android then destroys the stopped service.
        controller.destroy();
        assertFalse(AudioService.isRunning());
    }
}

package in.renvalio.Yuki.app.audio;

import static in.renvalio.Yuki.DownloadTestSupport.deliverStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AudioActivityTest extends ServerTest {

    @Test
    public void readsTheAudioAndItsBulletsAndPlaysIt() throws Exception {
        String url = "http://audio.example/files/au1.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(95000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioActivity.class).putExtra("audioId", "au1");
        final AudioActivity activity = Robolectric.buildActivity(AudioActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.titleView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                return title.getText().length() > 0 && server.getRequests().toString().contains("au1/bullet");
            }
        });
        assertEquals("星之海 片头曲 翻唱", title.getText().toString());
        assertEquals("00:00 / 01:35", ((TextView) activity.findViewById(R.id.durationView)).getText().toString());

        activity.findViewById(R.id.playBtn).performClick();
        final SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
                return seekBar.getProgress() > 0;
            }
        });
        assertTrue(AudioService.isRunning());
        assertTrue(((TextView) activity.findViewById(R.id.durationView)).getText().toString().endsWith(" / 01:35"));
    }
}

package in.renvalio.Yuki.app.audio;

import static in.renvalio.Yuki.DownloadTestSupport.deliverStartedServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.DownloadTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.audio.RawRecord;
import in.renvalio.Yuki.event.audio.AudioPostEvent;
import in.renvalio.Yuki.misc.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class LocalAudioActivityTest extends ServerTest {
    private final List<AudioPostEvent> posted = new ArrayList<AudioPostEvent>();

    public void onEventMainThread(AudioPostEvent event) {
        posted.add(event);
    }

    @Test
    public void playsEditsAndPublishesARecording() throws Exception {
        DownloadTestSupport.clearDownloads();
        File file = new File(StorageUtils.SDCARD_ROOT, "Yuki/record/r1.m4a");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[2048]);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(42000, 0));
        RawRecord record = new RawRecord();
        record.setTitle("雨夜");
        record.setIntro("窗外的雨声");
        record.setFileUrl(file.getAbsolutePath());
        record.setDuration(42);

        // The player service of an earlier test has ended with its process.
        deliverStartedServices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalAudioActivity.class).putExtra("rawRecord", record);
        LocalAudioActivity activity = Robolectric.buildActivity(LocalAudioActivity.class, intent).setup().get();
        assertEquals("雨夜", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        final TextView duration = (TextView) activity.findViewById(R.id.durationView);
        assertEquals("00:00 / 00:42", duration.getText().toString());

        activity.findViewById(R.id.playBtn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                deliverStartedServices();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                return !duration.getText().toString().startsWith("00:00 /");
            }
        });
        assertTrue(duration.getText().toString(), duration.getText().toString().endsWith(" / 00:42"));

        activity.findViewById(R.id.editBtn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordAudioEditInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("雨夜", ((RawRecord) edit.getSerializableExtra("rawRecord")).getTitle());

        EventBus.getDefault().register(this);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.publishBtn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !posted.isEmpty();
            }
        });
        EventBus.getDefault().unregister(this);
        String request = server.getRequests().get(server.getRequests().size() - 1);
        assertTrue(request, request.startsWith("PUT api.service.example/api/v1/audio"));
        assertEquals("雨夜", posted.get(0).getAudio().getTitle());
    }
}

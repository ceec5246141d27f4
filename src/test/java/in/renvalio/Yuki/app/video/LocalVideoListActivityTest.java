package in.renvalio.Yuki.app.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.DownloadTestSupport;
import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.misc.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LocalVideoListActivityTest extends ServerTest {

    @Test
    public void listsTheMediaOnTheDeviceAndContributesOne() throws Exception {
        DownloadTestSupport.clearDownloads();
        FileUtils.deleteDirectory(new File(StorageUtils.SDCARD_ROOT));
        File video = new File(StorageUtils.SDCARD_ROOT, "DCIM/clip.mp4");
        File music = new File(StorageUtils.SDCARD_ROOT, "Music/song.mp3");
        video.getParentFile().mkdirs();
        music.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[3000]);
        Files.write(music.toPath(), new byte[1000]);
        Files.write(new File(StorageUtils.SDCARD_ROOT, "DCIM/notes.txt").toPath(), new byte[10]);

        final LocalVideoListActivity activity = Robolectric.buildActivity(LocalVideoListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listView);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.loadingIndicator).getVisibility() == View.GONE;
            }
        });
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("clip.mp4", ((TextView) list.getChildAt(0).findViewById(R.id.nameView)).getText().toString());
        assertEquals("音乐", ((TextView) list.getChildAt(1).findViewById(R.id.typeView)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoInfoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(music.getAbsolutePath(), edit.getStringExtra("fileUri"));
        assertEquals(1, edit.getIntExtra("source", 0));
        assertTrue(edit.getBooleanExtra("isMusic", false));
        assertTrue(activity.isFinishing());
    }
}

package in.renvalio.Yuki.app.anime;

import static in.renvalio.Yuki.Screens.openStarted;
import static in.renvalio.Yuki.Screens.texts;
import static in.renvalio.Yuki.Screens.waitForText;
import static org.junit.Assert.assertEquals;

import android.view.View;

import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.YukiApplication;

import java.util.Collections;

import org.junit.Test;

public class EpAlbumListTest extends ServerTest {

    @Test
    public void albumLinkListsTheEpisodeAlbums() throws Exception {
        YukiApplication.getInstance().openUrl("pudding://album_original_ep");
        View screen = openStarted(OriginalEpAlbumListActivity.class).getWindow().getDecorView();
        waitForText(screen, "没有更多了");
        assertEquals("[视频专辑, 12 个视频, 8 个视频, 25 个视频, 没有更多了]",
                texts(screen).subList(texts(screen).indexOf("视频专辑"), texts(screen).size()).toString());
    }
}

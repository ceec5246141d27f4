package in.renvalio.Yuki.app;

import static in.renvalio.Yuki.Screens.openStarted;
import static in.renvalio.Yuki.Screens.tap;
import static in.renvalio.Yuki.Screens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.UserTestSupport;
import in.renvalio.Yuki.YukiApplication;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AnimeActivityTest extends ServerTest {

    /**
     * An anime link shows the anime with its episodes, related group and the user's last
     * watched episode; following it goes to the server, and an episode opens its page.
     */
    @Test
    public void animeLinkShowsTheAnimeWhichIsFollowedAndWhoseEpisodeOpens() throws Exception {
        UserTestSupport.signIn();
        YukiApplication.getInstance().openUrl("pudding://anime/a1");
        AnimeActivity anime = openStarted(AnimeActivity.class);
        View screen = anime.getWindow().getDecorView();
        waitForText(screen, "新番讨论组");
        waitForText(screen, "更新至第8集");
        ViewGroup episodes = (ViewGroup) anime.findViewById(R.id.epsLayout);
        assertEquals(8, episodes.getChildCount());
        assertTrue(episodes.getChildAt(2).findViewById(R.id.epsBtn).isSelected());

        final View follow = anime.findViewById(R.id.followText);
        follow.performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return follow.isSelected();
            }
        });
        assertTrue(server.getRequests().toString().contains("POST api.service.example/api/v1/anime/a1/watch"));

        tap(screen, "3");
        Intent episode = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnimeEpisodeActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals(3, episode.getIntExtra("epNumber", 0));
        assertEquals("a1", episode.getStringExtra("animeId"));
    }
}

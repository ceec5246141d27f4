package in.renvalio.Yuki;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import in.renvalio.Yuki.app.SlideMenuFragment;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The signed-in user of the profile tests, and the slide menu they start from.
 */
public class UserTestSupport {

    /**
     * Stores the example data's own user (u1, Weibo bound) as the signed-in user, as a sign-in does.
     */
    public static User signIn() throws IOException {
        User user = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(new File("stubs/data/api.example/api/v1/user.json"), User.class);
        CachedData cachedData = new CachedData();
        cachedData.setData(user);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "User");
        return user;
    }

    /**
     * Shows the root screen's slide menu (in a plain host: the root screen waits for the home
     * area) and returns it.
     */
    public static FragmentActivity showMenu() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SlideMenuFragment()).commitNow();
        return host;
    }

    /**
     * The activity started last, or null.
     */
    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The latest request to the stand-in servers that starts with the prefix ("POST host/path").
     */
    public static String lastRequest(List<String> requests, String prefix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).startsWith(prefix)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /**
     * What the stand-in server now answers a GET of the url with.
     */
    public static String serverDocument(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}

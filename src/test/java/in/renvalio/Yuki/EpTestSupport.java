package in.renvalio.Yuki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.JSONUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * What the episode pages' tests share: a signed-in user, documents of the example data, clicks
 * and screenshots.
 */
public final class EpTestSupport {
    private EpTestSupport() {
    }

    public static User signIn(float coinCount) {
        User user = new User();
        user.set_id("u1");
        user.setNickname("林小雪");
        user.setToken("token-u1");
        user.setCoinCount(coinCount);
        CachedData data = new CachedData();
        data.setData(user);
        data.save(DataMgr.getInstance(), "User");
        return user;
    }

    /**
     * A document of the example data (stubs/data/<host>/<path>.json) read as the app reads it.
     */
    public static <T> T example(String hostAndPath, Class<T> type) {
        try {
            String json = new String(Files.readAllBytes(new File("stubs/data/" + hostAndPath + ".json").toPath()), "UTF-8");
            return JSONUtil.toObject(json, type);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Clicks like a finger: Butter Knife lets one click through per main-looper turn.
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static void shot(Activity activity, String name) throws IOException {
        shot(activity.getWindow().getDecorView(), name);
    }

    public static void shot(View view, String name) throws IOException {
        new File("target/shots").mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/shots/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

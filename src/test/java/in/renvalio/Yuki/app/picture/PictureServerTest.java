package in.renvalio.Yuki.app.picture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import in.renvalio.Yuki.ServerTest;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.User;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The picture screens against the stand-in servers: signs in u1 of the example data, hosts the
 * pictures tab as the main page would, finds the requests sent and saves what a screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PictureServerTest extends ServerTest {

    protected static User signIn() {
        User user = new User();
        user.set_id("u1");
        user.setNickname("小雪");
        user.setToken("token-u1");
        Image avatar = new Image();
        avatar.setUrl("http://img.example/avatar/u1.png");
        user.setAvatar(avatar);
        CachedData data = new CachedData();
        data.setData(user);
        data.setUpdatedAt(System.currentTimeMillis());
        data.save(DataMgr.getInstance(), "User");
        return user;
    }

    protected static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * The intent that opens the post of a picture of this machine (a copy of p1's image), as an
     * anime's page sends it when given the anime.
     */
    protected static Intent postIntent(String animeId, String animeName) throws Exception {
        File image = File.createTempFile("picture", ".png");
        Files.copy(new File("stubs/data/img.example/picture/p1.png").toPath(), image.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent().setClassName("in.renvalio.Yuki", PicturePostActivity.class.getName());
        intent.putExtra("imageUri", Uri.fromFile(image).toString());
        intent.putExtra("animeId", animeId);
        intent.putExtra("animeName", animeName);
        return intent;
    }

    /**
     * The requests sent so far that start with the given "METHOD host/path".
     */
    protected static List<String> requests(String prefix) {
        List<String> found = new ArrayList<String>();
        for (String request : server.getRequests()) {
            if (request.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Taps the view and lets the main looper run, as after a real tap (Butter Knife's click
     * handlers take no second tap before that).
     */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the images on their way arrive, then saves the activity's window to target/&lt;name&gt;.png.
     */
    protected static void shot(Activity activity, String name) throws Exception {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

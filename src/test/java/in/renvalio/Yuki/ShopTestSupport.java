package in.renvalio.Yuki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Cart;
import in.renvalio.Yuki.data.CartTip;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.JSONUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowDialog;

/**
 * What the shop's tests share: a signed-in user, carts from the example data, server-side
 * changes a test makes on purpose, clicks and screenshots.
 */
public final class ShopTestSupport {
    private ShopTestSupport() {
    }

    public static void signIn() {
        User user = new User();
        user.set_id("u1");
        user.setNickname("林小雪");
        user.setToken("token-u1");
        CachedData data = new CachedData();
        data.setData(user);
        data.save(DataMgr.getInstance(), "User");
    }

    /**
     * The lines of the example cart (stubs/data), as the cart screen hands them on.
     */
    public static ArrayList<Cart> exampleCarts(int count) throws IOException {
        String json = new String(Files.readAllBytes(new File("stubs/data/app.example/api/v2/cart.json").toPath()), "UTF-8");
        CartTip tip = JSONUtil.toObject(json, CartTip.class);
        return new ArrayList<Cart>(Arrays.asList(tip.getCarts()).subList(0, count));
    }

    /**
     * A goods of the example data, as the order it belongs to hands it on.
     */
    public static Goods exampleGoods(String id) {
        try {
            String json = new String(Files.readAllBytes(new File("stubs/data/app.example/api/v2/goods/" + id + ".json").toPath()), "UTF-8");
            return JSONUtil.toObject(json, Goods.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes fields to a document of the stand-in server, as the server's own side would (e.g.
     * a payment that the billing service has confirmed).
     */
    public static void serverPut(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        connection.getResponseCode();
        connection.disconnect();
    }

    public static void serverDelete(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("DELETE");
        connection.getResponseCode();
        connection.disconnect();
    }

    /**
     * Clicks like a finger: Butter Knife lets one click through per main-looper turn.
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's clock run on, e.g. past a button that is off for a second after a tap.
     */
    public static void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void shot(View view, String name) throws IOException {
        new File("target/shots").mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/shots/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static void shot(Activity activity, String name) throws IOException {
        shot(activity.getWindow().getDecorView(), name);
    }

    public static Callable<Boolean> dialogShown(final Class<? extends Dialog> type) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return type.isInstance(latestDialog()) && latestDialog().isShowing();
            }
        };
    }

    public static Callable<Boolean> contentIs(final Dialog dialog, final String content) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return content.equals(text(dialog.findViewById(R.id.content)));
            }
        };
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}

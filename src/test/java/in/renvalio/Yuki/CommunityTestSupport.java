package in.renvalio.Yuki;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.User;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * What the comment, topic, timeline and user list tests share: the signed-in user u1 of the
 * example data, reading lists and screenshots.
 */
public final class CommunityTestSupport {
    private CommunityTestSupport() {
    }

    public static void signIn() {
        User user = new User();
        user.set_id("u1");
        user.setNickname("小雪");
        user.setToken("token-u1");
        CachedData data = new CachedData();
        data.setData(user);
        data.save(DataMgr.getInstance(), "User");
    }

    public static void signOut() {
        new CachedData().save(DataMgr.getInstance(), "User");
    }

    /**
     * A page that no screen of the build hosts yet, shown in a plain FragmentActivity.
     */
    public static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The list's own rows (no header or footer) as the adapter gives them.
     */
    public static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<Object>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    /**
     * Draws the activity's window into target/<name>.png.
     */
    public static void shot(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/" + name + ".png");
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Whether the server got a request that starts with the given "METHOD host/path".
     */
    public static boolean requested(String start) {
        return request(start) != null;
    }

    /**
     * The last request that starts with the given "METHOD host/path", or null.
     */
    public static String request(String start) {
        String found = null;
        for (String request : ServerTest.server.getRequests()) {
            if (request.startsWith(start)) {
                found = request;
            }
        }
        return found;
    }
}

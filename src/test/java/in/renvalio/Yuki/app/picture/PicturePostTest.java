package in.renvalio.Yuki.app.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.widget.MultiSelectGalleryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Posting a picture from the pictures tab: picked in the gallery, uploaded, then saved.
 */
public class PicturePostTest extends PictureServerTest {
    private static String galleryImage;

    /**
     * The device's gallery, holding one image.
     */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{galleryImage});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedPictureIsUploadedAndSaved() throws Exception {
        galleryImage = Uri.parse(postIntent(null, null).getStringExtra("imageUri")).getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery());
        signIn();
        FragmentActivity host = host(PictureTabFragment.newInstance());
        click(host.findViewById(R.id.postButton));
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MultiSelectGalleryActivity.class.getName(), pick.intent.getComponent().getClassName());

        MultiSelectGalleryActivity gallery = Robolectric.buildActivity(MultiSelectGalleryActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.gridView);
        shadowOf(grid).populateItems();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("完成(1/1)", ((TextView) gallery.findViewById(R.id.naviRightBtn)).getText().toString());
        shot(gallery, "gallery");
        click(gallery.findViewById(R.id.naviRightBtn));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertArrayEquals(new String[]{galleryImage}, shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path"));

        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(galleryImage)).toString(), next.getStringExtra("imageUri"));
        final PicturePostActivity post = Robolectric.buildActivity(PicturePostActivity.class, next).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) post.findViewById(R.id.boardView)).getText().length() > 0;
            }
        });
        assertEquals("画板：我的收藏", ((TextView) post.findViewById(R.id.boardView)).getText().toString());
        ((EditText) post.findViewById(R.id.contentInput)).setText("#夏日祭# 今晚的烟花");
        post.findViewById(R.id.syncCheckBox).performClick();
        shot(post, "picture_post");

        click(post.findViewById(R.id.naviRightBtn));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return post.isFinishing();
            }
        });
        JsonNode saved = get("http://api.example/api/v1/picture?limit=1").get(0);
        assertEquals("b6", saved.get("boardId").asText());
        assertEquals("#夏日祭# 今晚的烟花", saved.get("content").asText());
        assertEquals("timeline", saved.get("syncTo").asText());
        assertEquals("64", saved.get("width").asText());
        assertEquals("[]", saved.get("tags").asText());
        // The picture's URL is the key the upload answered with, on the bucket's domain.
        assertEquals(1, requests("POST up.qiniu.example").size());
        String imageUrl = saved.get("imageUrl").asText();
        assertTrue(imageUrl, imageUrl.matches("http://yuki-avatar\\.qiniu\\.example/[0-9a-f-]{36}"));
    }

    private static JsonNode get(String url) throws Exception {
        return new ObjectMapper().readTree(read(url));
    }

    private static byte[] read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

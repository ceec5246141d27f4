package in.renvalio.Yuki.misc.transition;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Hands a snapshot of a view to the next activity inside its intent.
 */
public class TransitionBitmapUtil {
    private static final String KEY = "bitmap_id";

    public static Bitmap createBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void storeBitmapInIntent(Bitmap bitmap, Intent intent) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        intent.putExtra(KEY, bytes.toByteArray());
    }

    public static Bitmap fetchBitmapFromIntent(Intent intent) {
        byte[] bytes = intent.getByteArrayExtra(KEY);
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

package in.renvalio.Yuki.app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import in.renvalio.Yuki.misc.CloseableUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pictures picked for a chat.
 */
public class BitmapUtils {

    /**
     * The picture at the URI scaled down by a power of two until it fits in maxWidth x maxHeight;
     * null when it is no picture.
     */
    public static Bitmap getResizedBitmap(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            CloseableUtil.close(in);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > maxWidth || bounds.outHeight / options.inSampleSize > maxHeight) {
            options.inSampleSize *= 2;
        }
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            CloseableUtil.close(in);
        }
    }
}

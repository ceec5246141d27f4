package in.renvalio.Yuki.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Shapes bitmaps for chat bubbles.
 */
public class ImageUtil {

    /**
     * A copy whose two left corners are rounded with the radius (in pixels).
     */
    public static Bitmap getLeftRoundCornerBitmap(Bitmap bitmap, int radius) {
        return roundCorners(bitmap, radius, 0);
    }

    /**
     * A copy whose two right corners are rounded with the radius (in pixels).
     */
    public static Bitmap getRightRoundCornerBitmap(Bitmap bitmap, int radius) {
        return roundCorners(bitmap, 0, radius);
    }

    private static Bitmap roundCorners(Bitmap bitmap, float left, float right) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new float[]{left, left, right, right, right, right, left, left}, Path.Direction.CW);
        new Canvas(output).drawPath(path, paint);
        return output;
    }
}

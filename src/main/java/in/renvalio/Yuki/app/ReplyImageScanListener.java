package in.renvalio.Yuki.app;

import android.widget.LinearLayout;

import in.renvalio.Yuki.data.Image;

/**
 * Told when an image of a topic or reply row is tapped, to open it in an image viewer.
 */
public interface ReplyImageScanListener {

    /**
     * @param imagesLayout the row's image grid (rows of four thumbnails)
     * @param id           the topic or reply the images belong to
     * @param position     the index of the tapped image in images
     * @param images       all images of the topic or reply
     */
    void scanImage(LinearLayout imagesLayout, String id, int position, Image[] images);
}

package in.renvalio.Yuki.app;

import android.widget.LinearLayout;

import in.renvalio.Yuki.data.Image;

/**
 * Told when an image of a post or reply is tapped, to show the images large.
 */
public interface ReplyImageScanListener {
    /**
     * imagesLayout holds the thumbnails, id is the post or reply, pos the tapped image.
     */
    void scanImage(LinearLayout imagesLayout, String id, int pos, Image[] images);
}

/*
 * Builds a square cover view, width by width pixels with the given margins, from the
 * item_border_cover layout. Its four image slots are filled in order from the first four images;
 * slots past the array's length stay unloaded, and images after the fourth are ignored. Each image
 * is loaded only once its slot has been measured.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Image;

public class BoardCoverMaker {
    public static View make(Activity activity, Image[] images, int width, float density, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Inflated without a parent, so the layout params set next are what size the view.
        View view = activity.getLayoutInflater().inflate(R.layout.item_border_cover, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        view.setLayoutParams(lp);

        ImageView image0 = (ImageView) view.findViewById(R.id.image0);
        ImageView image1 = (ImageView) view.findViewById(R.id.image1);
        ImageView image2 = (ImageView) view.findViewById(R.id.image2);
        ImageView image3 = (ImageView) view.findViewById(R.id.image3);
        // A null array leaves all four slots empty.
        if (images != null) {
            if (images.length > 0) {
                final Image image = images[0];
                displayImage(image, image0);
            }
            if (images.length > 1) {
                final Image image = images[1];
                displayImage(image, image1);
            }
            if (images.length > 2) {
                final Image image = images[2];
                displayImage(image, image2);
            }
            if (images.length > 3) {
                final Image image = images[3];
                displayImage(image, image3);
            }
        }
        return view;
    }

    private static void displayImage(final Image image, final ImageView imageView) {
        // Posting defers the load until after layout, so the crop size comes from the measured
        // width and height. Read right away on a freshly inflated view, both would still be zero.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                YukiImageLoader.getInstance().displayImage(image.getCropUrl(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()), imageView);
            }
        });
    }
}

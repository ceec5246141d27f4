package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Reply;
import in.renvalio.peterson.misc.DensityUtil;

/**
 * The images of a reply as square thumbnails, three to a row.
 */
public class ImageGridView extends LinearLayout {
    private static final int COLUMNS = 3;

    public ImageGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setUp(Reply reply) {
        removeAllViews();
        Image[] images = reply.getImages();
        if (images == null) {
            return;
        }
        int size = DensityUtil.dip2px(getContext(), 80);
        int margin = DensityUtil.dip2px(getContext(), 4);
        LinearLayout row = null;
        for (int i = 0; i < images.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.color.PlaceholderBackground);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(0, margin, margin, 0);
            row.addView(imageView, params);
            ImageLoader.getInstance().displayImage(images[i].getUrl(size, size), imageView);
        }
    }
}

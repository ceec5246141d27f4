/*
 * Supplies pages for a pager banner from a list of picture events. Each page is inflated on demand
 * and filled with the event's name, participation count, days left and cover image. Tapping a page
 * opens the picture list screen for that event. The page view itself is the key returned to the
 * pager, which is why isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.picture.PictureListActivity;
import in.renvalio.Yuki.data.PictureEvent;
import in.renvalio.Yuki.misc.TrackUtil;

import java.util.List;

public class PictureListBannerAdapter extends PagerAdapter
{
    /**
     * Holds the caller's list itself, so getCount reflects its size at the time of each call.
     */
    private List<PictureEvent> pictureEvents;
    private Activity activity;

    public PictureListBannerAdapter(List<PictureEvent> imageItems, Activity activity)
    {
        pictureEvents = imageItems;
        this.activity = activity;
    }

    @Override public int getCount()
    {
        return pictureEvents.size();
    }

    @Override public boolean isViewFromObject(View view, Object o)
    {
        return (view == o);
    }

    @Override public Object instantiateItem(ViewGroup container, int position)
    {
        // position must be within 0 and getCount() - 1, since the list is indexed directly.
        final PictureEvent pictureEvent = pictureEvents.get(position);

        View view = activity.getLayoutInflater().inflate(R.layout.element_picture_list_banner, null);

        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        TextView introView = (TextView) view.findViewById(R.id.introView);
        introView.setText(pictureEvent.getName());
        TextView statView = (TextView) view.findViewById(R.id.statView);
        statView.setText(pictureEvent.getPicCount() + "人次参加");
        TextView timeView = (TextView) view.findViewById(R.id.timeView);

        // A positive day count shows the days remaining; zero or a negative count shows the ended
        // label instead.
        if (pictureEvent.leftDaysCount() > 0) {
            timeView.setText("还有" + pictureEvent.leftDaysCount() + "天结束");
        } else {
            timeView.setText("已经结束");
        }

        // The scale type stays CENTER while loading, so the image view's content is not stretched.
        // It switches to CENTER_CROP only when the bitmap arrives, so the bitmap fills the frame.
        if (pictureEvent.imageAvailable()) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            ImageLoader.getInstance().displayImage(pictureEvent
                .getImage()
                .getUrl(), imageView, new SimpleImageLoadingListener() {
                @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                TrackUtil.trackEvent("image.home", "event.click");

                Intent intent = new Intent(activity, PictureListActivity.class);

                // The hashtag extra is added only when the event has a tag. The event itself is
                // always passed, which requires PictureEvent to be Serializable or Parcelable for
                // putExtra.
                if (pictureEvent.getTag() != null) {
                    intent.putExtra("hashtag", pictureEvent.getTag().getName());
                }

                intent.putExtra("event", pictureEvent);

                activity.startActivity(intent);
            }
        });

        // Inserted at index 0; the pager matches pages by the returned object, not by child order.
        container.addView(view, 0);

        return view;
    }

    @Override public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object)
    {
        // object is the view returned by instantiateItem for this position, so removing it undoes
        // that add.
        container.removeView((View) object);
    }
}

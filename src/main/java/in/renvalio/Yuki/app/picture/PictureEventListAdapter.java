/*
 * Shows picture events as list rows, each with up to four square thumbnails, a name, brief info,
 * an availability label and the poster's avatar. setListData swaps in the backing list and
 * triggers a redraw, and getCount and getItem read that list directly. getView reuses row views
 * through a ViewHolder kept in each view's tag. It loads thumbnails through ImageLoader at a size
 * worked out once in the constructor, and it blanks any slots the event leaves unused.
 */
package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.PictureEvent;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.List;

public class PictureEventListAdapter extends BaseAdapter implements IHHListAdapter<PictureEvent> {
    private Activity activity;
    private List<PictureEvent> pictureEvents;
    private LayoutInflater layoutInflater;
    private int imageSize;
    private int avatarSize;

    public PictureEventListAdapter(Activity activity) {
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();

        // Four thumbnails and five 8dp gaps (both edges and three between) share the screen width;
        // e.g. a width of 1080 and a margin of 24 px give (1080 - 120) / 4 = 240 px per side.
        int margin = DensityUtil.dip2px(activity, 8);
        imageSize = (int) ((ScreenUtil.getWidth() - margin * 5) / 4f);
        avatarSize = DensityUtil.dip2px(activity, 42);
    }

    @Override
    public int getCount() {
        // Requires setListData to have run first, because pictureEvents starts out null.
        return pictureEvents.size();
    }

    @Override
    public Object getItem(int i) {
        return pictureEvents.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // event.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A recycled view already carries its ViewHolder in its tag, so views are looked up by id
        // only for freshly inflated rows.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.element_picture_event, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PictureEvent pictureEvent = (PictureEvent) getItem(i);

        Picture[] pictures = pictureEvent.getPictures();

        if (pictures != null) {
            // Stops at four because the holder has exactly four image slots; any further pictures
            // are not shown.
            for (int j = 0; j < pictures.length && j < 4; j++) {
                Picture picture = pictures[j];
                final ImageView imageView = viewHolder.imageViews[j];

                // CENTER shows whatever the view currently holds at its natural size; the listener
                // below switches to CENTER_CROP once the bitmap arrives, so the image fills the
                // square.
                imageView.setScaleType(ImageView.ScaleType.CENTER);

                imageView.getLayoutParams().width = imageView.getLayoutParams().height = imageSize;
                // The URL asks for an image at the slot's exact pixel size.
                ImageLoader.getInstance().displayImage(picture.getImage().getUrl(imageSize, imageSize),
                        imageView,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        });
            }
        }

        // Recycled rows may still hold images or pending loads from an earlier event, so unused
        // slots are cancelled and emptied; e.g. two pictures clear slots 2 and 3, and a null array
        // clears all four.
        int shown = pictures == null ? 0 : Math.min(pictures.length, 4);
        for (int j = shown; j < 4; j++) {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageViews[j]);
            viewHolder.imageViews[j].setImageDrawable(null);
        }

        viewHolder.eventNameView.setText(pictureEvent.getName());
        viewHolder.infoView.setText(pictureEvent.briefInfo());
        viewHolder.statusView.setSelected(pictureEvent.available());
        viewHolder.statusView.setText(pictureEvent.available()?
                activity.getString(R.string.eventAvailable) : activity.getString(R.string.eventUnavailable));

        // Resetting to the default avatar first keeps a recycled row from showing the previous
        // event's user until AvatarLoader finishes.
        viewHolder.avatarView.setImageResource(R.drawable.global_avatar);
        AvatarLoader.getInstance().displayAvatar(pictureEvent.getUser(), viewHolder.avatarView, avatarSize);

        return view;
    }

    @Override
    public List<PictureEvent> getListData() {
        return pictureEvents;
    }

    @Override
    public boolean setListData(List<PictureEvent> data) {
        // Keeps the caller's list object itself, so the caller's later changes show up after the
        // next notifyDataSetChanged.
        pictureEvents = data;
        notifyDataSetChanged();
        return true;
    }

    class ViewHolder {
        @Bind(R.id.eventNameView) TextView eventNameView;
        @Bind(R.id.infoView) TextView infoView;
        @Bind(R.id.avatarView) ImageView avatarView;
        @Bind(R.id.statusView) TextView statusView;
        @Bind({R.id.imageView0, R.id.imageView1, R.id.imageView2, R.id.imageView3})
        ImageView[] imageViews;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

/*
 * Shows currently airing anime as cards in a two-column waterfall, and writes the whole list to
 * the settings store under a cache key whenever the list is replaced. setUpCache must be called
 * before setListData, or the list is shown but not saved. getView sizes each card's image from the
 * screen width and the image's own width and height. It loads the image with the image loader, and
 * keeps the scale type at CENTER until the bitmap arrives, when it switches to CENTER_CROP. The
 * card's detail line reads either 'all N episodes' or 'updated to episode N'.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.OnairAnime;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.view.DynamicHeightImageView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class OnairAnimeListAdapter extends BaseAdapter implements IHHListAdapter<OnairAnime> {

    /**
     * Height in pixels used when the image has no positive width and height to take a ratio from.
     */
    private final int DEFAULT_IMAGE_HEIGHT = 300;
    /**
     * Upper bound on a computed image height, so very tall images cannot make a card unbounded.
     */
    private final int MAX_IMAGE_HEIGHT = 800;

    private List<OnairAnime> onairAnimes;
    /**
     * Settings key for the cached list; while it is null, saveCacheData writes nothing.
     */
    private String cacheKey;

    public void setUpCache(String key) {
        cacheKey = key;
    }

    /**
     * Wraps the current list and the current time in a CachedData, then stores it as a Setting
     * under cacheKey, so a later reader can judge its age from updatedAt.
     */
    private void saveCacheData() {
        if (cacheKey != null) {
            CachedData cachedData = new CachedData();
            cachedData.setData(onairAnimes);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            DataMgr.getInstance().updateSetting(new Setting(cacheKey, cachedData));
        }
    }

    @Override
    public int getCount() {
        return onairAnimes == null ? 0 : onairAnimes.size();
    }

    @Override
    public Object getItem(int position) {
        return onairAnimes == null ? null : onairAnimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup){
        Context context = YukiApplication.getInstance();

        ViewHolder viewHolder;
        if(view == null){
            LayoutInflater inflater = (LayoutInflater)YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.element_onair_anime, null);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (DynamicHeightImageView) view.findViewById(R.id.imageView);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            viewHolder.detailTextView = (TextView) view.findViewById(R.id.detailTextView);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();

            // A recycled row may have been switched to CENTER_CROP by an earlier finished load, so
            // it is reset to CENTER until this row's image completes.
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER); // 设置成默认大小
        }

        final OnairAnime onairAnime = (OnairAnime)getItem(position);
        // Null or invalid items leave the row empty.
        if(onairAnime == null || !onairAnime.isValid()) {
            viewHolder.titleTextView.setText("");
            viewHolder.detailTextView.setText("");
            ImageLoader.getInstance().displayImage(null, viewHolder.imageView);
            return view;
        }

        // 图片
        Image image = onairAnime.getImage();
        // Falls back to the anime's own image when the airing entry has none.
        if (image == null) {
            image = onairAnime.getAnime().getImage();
        }

        String imageUrl = null;
        if (image != null) {
            // Card width is half the screen width minus 10dp. For example, on a 1080px-wide screen
            // where dip2px gives 30, the width is 540 - 30 = 510.
            int width = context.getResources().getDisplayMetrics().widthPixels / 2 - DensityUtil.dip2px(context, 10.0f);
            int height = DEFAULT_IMAGE_HEIGHT; // 后端没有给出宽和高，则取默认高度
            if (image.getWidth() > 0 && image.getHeight() > 0) {
                // Keeps the image's aspect ratio at the card width, capped at MAX_IMAGE_HEIGHT. A
                // 1000x2000 image at width 510 gives round(2000*510/1000) = 1020, which is capped
                // to 800.
                height = Math.min(Math.round((float)image.getHeight() * width / image.getWidth()), MAX_IMAGE_HEIGHT);
            }
            imageUrl = image.getUrl(width, height);
            viewHolder.imageView.getLayoutParams().width = width;
            // The view takes its height as width times this ratio: 800/510 in the example above.
            viewHolder.imageView.setHeightRatio(height * 1.0f / width);
        }

        // Final copy so the anonymous listener below can reach this row's views.
        final ViewHolder holder = viewHolder;
        // 设置图片
        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a completed load switches to CENTER_CROP, so a failed or pending load stays
                // centred.
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });

        // 标题
        final String name = onairAnime.getAnime().getName();
        viewHolder.titleTextView.setText(name);

        final Anime anime = onairAnime.getAnime();
        if (anime != null) {
            // 更新集数
            if (anime.getTotalEpCount() > 0 && anime.getTotalEpCount() <= anime.getOnairEpNumber()) {
                viewHolder.detailTextView.setText(anime.getOnairEpNumber() + " 话全");
            } else {
                viewHolder.detailTextView.setText("更新到 " + anime.getOnairEpNumber() + " 话");
            }
        }

        return view;
    }

    @Override
    public List<OnairAnime> getListData() {
        // When no list is set, a new empty list is returned that the adapter does not hold, so
        // adding to it changes nothing shown.
        return onairAnimes == null ? new ArrayList<OnairAnime>() : onairAnimes;
    }

    @Override
    public boolean setListData(List<OnairAnime> data) {
        // The list is held by reference, not copied. It is shown first and then persisted, so
        // every replacement also rewrites the cache.
        onairAnimes = data;
        this.notifyDataSetChanged();
        saveCacheData();
        return false;
    }

    private class ViewHolder {
        public DynamicHeightImageView imageView;
        public TextView titleTextView;
        public TextView detailTextView;
    }

}

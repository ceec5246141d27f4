/*
 * Binds Anime objects to list rows and holds the list that the loaders fill through setListData.
 * getView reuses a ViewHolder stored in each row's tag, requests a cover image sized by the image
 * view's layout params, and fills the title, category, episode and score views. Count and item
 * lookups treat a null list as empty.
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
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.EvaluatorView;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.misc.StringUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnimeListAdapter extends BaseAdapter implements IHHListAdapter<Anime> {
    /**
     * Held by reference; setListData replaces it and tells the ListView to redraw.
     */
    private List<Anime> animes;

    @Override
    public int getCount() {
        return animes == null ? 0 : animes.size();
    }

    @Override
    public Object getItem(int position) {
        // When the list is set, position must lie within it or get throws.
        return animes == null ? null : animes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public boolean setListData(List<Anime> list) {
        this.animes = list;
        this.notifyDataSetChanged();
        // Returns false in every case.
        return false;
    }

    @Override
    public List<Anime> getListData() {
        // A fresh empty list is returned when none is set, so adding to it does not reach this
        // adapter.
        return animes == null ? new ArrayList<Anime>() : animes;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Context context = YukiApplication.getInstance();
        LayoutInflater inflater = (LayoutInflater)YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.element_anime, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (RoundImageView)view.findViewById(R.id.imageView);
            // Corner radius of 6 dp, converted to pixels for this screen.
            viewHolder.imageView.setRectAdius(DensityUtil.dip2px(context, 6));
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            viewHolder.categoriesTextView = (TextView)view.findViewById(R.id.categoriesTextView);
            viewHolder.onairTextView = (TextView)view.findViewById(R.id.onairTextView);
            viewHolder.evaluatorView = (EvaluatorView)view.findViewById(R.id.evaluatorView);
            System.out.println(viewHolder.evaluatorView);
            // The tag keeps the holder so recycled rows skip the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // A recycled row goes back to CENTER until its new image finishes and the listener
            // switches it to CENTER_CROP.
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER);
        }

        final Anime anime = (Anime)this.getItem(position);
        if(anime != null) {
            // Stays null when the anime has no image, and displayImage is still called with it.
            String imageUrl = null;
            Image image = anime.getImage();
            if (image != null) {
                // These are layout values, which are negative constants rather than pixels when
                // the layout uses match_parent or wrap_content.
                int width = viewHolder.imageView.getLayoutParams().width;
                int height = viewHolder.imageView.getLayoutParams().height;
                imageUrl = image.getUrl(width, height);
            }

            // Final copy so the anonymous listener can reach this row's image view.
            final ViewHolder holder = viewHolder;
            ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });

            String name = anime.getName();
            viewHolder.titleTextView.setText(name);

            if(anime.getCategoryNames() != null) {
                // Category names are joined with " / ".
                viewHolder.categoriesTextView.setText(StringUtil.implode(anime.getCategoryNames(), " / "));
            } else {
                viewHolder.categoriesTextView.setText("");
            }

            // With total 12 and on-air 12 the text is "12 话全"; with total 12 and on-air 5 it is
            // "更新至第 5 话 / 共 12话"; with total 0 only the on-air number is shown.
            if(anime.getTotalEpCount() > 0) {
                if(anime.getTotalEpCount() <= anime.getOnairEpNumber()) {
                    viewHolder.onairTextView.setText(anime.getTotalEpCount() + " 话全");
                }else{
                    viewHolder.onairTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话 / 共 " + anime.getTotalEpCount() + "话");
                }
            }else{
                viewHolder.onairTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话");
            }

            // A null or zero score hides the evaluator with INVISIBLE, which keeps its space so
            // row layout does not shift.
            if(anime.getScore() == null || anime.getScore() == 0) {
                viewHolder.evaluatorView.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.evaluatorView.setVisibility(View.VISIBLE);
                viewHolder.evaluatorView.setEvaluator(anime.getScore());
            }
        }else{
            // Reached only when getItem returned null, so the message always ends in "true".
            TrackUtil.trackEvent("nimeList", "NullPointer.Is list null?" + (anime == null ? "true" : "false"));
        }

        return view;
    }

    /**
     * Caches one row's child views so binding does not search the view tree again.
     */
    public class ViewHolder {
        RoundImageView imageView;
        TextView titleTextView;
        TextView categoriesTextView;
        TextView onairTextView;
        EvaluatorView evaluatorView;
    }
}

package in.renvalio.Yuki.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the user's watched anime: cover, name, the episode the user watched last and the one
 * the anime has reached.
 */
public class UserAnimeListAdapter extends BaseAdapter implements IHHListAdapter<UserAnime> {
    private List<UserAnime> userAnimes;

    @Override
    public List<UserAnime> getListData() {
        return userAnimes == null ? new ArrayList<UserAnime>() : userAnimes;
    }

    @Override
    public boolean setListData(List<UserAnime> data) {
        this.userAnimes = data;
        notifyDataSetChanged();
        return false;
    }

    @Override
    public int getCount() {
        return userAnimes == null ? 0 : userAnimes.size();
    }

    @Override
    public Object getItem(int position) {
        return userAnimes == null ? null : userAnimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(YukiApplication.getInstance()).inflate(R.layout.element_user_anime, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageView);
            holder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            holder.watchedTextView = (TextView) view.findViewById(R.id.watchedTextView);
            holder.onairTextView = (TextView) view.findViewById(R.id.onairTextView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        UserAnime userAnime = (UserAnime) getItem(position);
        Anime anime = userAnime.getAnime();
        String imageUrl = null;
        if (anime.getImage() != null) {
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            imageUrl = anime.getImage().getUrl(params.width, params.height);
        }
        ImageLoader.getInstance().displayImage(imageUrl, holder.imageView);
        holder.titleTextView.setText(anime.getName());
        // No episode watched yet leaves latestWatchedEpNumber null.
        Integer watched = userAnime.getLatestWatchedEpNumber();
        holder.watchedTextView.setText(watched == null ? "还没有看过" : "看到第 " + watched + " 话");
        holder.onairTextView.setText(anime.getOnairEpNumber() > 0 ? "更新至第 " + anime.getOnairEpNumber() + " 话" : "");
        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView watchedTextView;
        TextView onairTextView;
    }
}

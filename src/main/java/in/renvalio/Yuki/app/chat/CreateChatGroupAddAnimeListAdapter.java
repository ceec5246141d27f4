package in.renvalio.Yuki.app.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

import java.util.Arrays;

/**
 * Anime found by the search of CreateChatGroupAddAnimeActivity: cover, name and a mark on the one
 * that is checked.
 */
public class CreateChatGroupAddAnimeListAdapter extends ArrayAdapter<Anime> {

    public CreateChatGroupAddAnimeListAdapter(CreateChatGroupAddAnimeActivity activity) {
        super(activity, 0);
    }

    /**
     * Appends a page of results.
     */
    public void add(Anime[] animes) {
        addAll(Arrays.asList(animes));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_chat_group_anime, parent, false);
        Anime anime = getItem(position);
        ImageView cover = (ImageView) view.findViewById(R.id.animeCover);
        ImageDisplayHelper.displayImage(anime.getImage() == null ? null : anime.getImage().getUrl(), cover);
        ((TextView) view.findViewById(R.id.animeName)).setText(anime.getName());
        view.findViewById(R.id.animeChecked).setVisibility(anime.isChecked() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}

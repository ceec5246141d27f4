package in.renvalio.Yuki.app.anime.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.AnimeAlbum;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.anime.AnimeRecommendedEpView;

import java.util.HashMap;
import java.util.Map;

/**
 * The recommended albums of the anime home page, one block each: the album's name and four of its
 * animes. The block's button shows its next four; each reload of the list ({@link #next()}) moves
 * every album on by four too, so a pull-to-refresh shows other animes of the same albums.
 */
public class AnimeAlbumListAdapter extends SingleTypeAdapter<AnimeAlbum> {

    private static final int PAGE_SIZE = 4;

    private String pv;
    /**
     * Pages moved on by reloads, for every album. The home page calls next() on its first load
     * too, which brings this to 0: the first four.
     */
    private int round = -1;
    /**
     * Pages moved on by an album's own button.
     */
    private final Map<AnimeAlbum, Integer> shuffles = new HashMap<>();

    public AnimeAlbumListAdapter(Activity activity) {
        super(activity);
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    /**
     * Moves every album on to its next four animes.
     */
    public void next() {
        round++;
        shuffles.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_anime_latest_eps, parent, false);
            ((ImageView) convertView.findViewById(R.id.iconImageView)).setImageResource(R.drawable.icon_home_album);
        }
        final AnimeAlbum album = getItem(position);
        ((TextView) convertView.findViewById(R.id.titleTextView)).setText(album.getName());
        final View row = convertView;
        convertView.findViewById(R.id.refreshBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "anime.album_shuffle.click");
                Integer shuffled = shuffles.get(album);
                shuffles.put(album, shuffled == null ? 1 : shuffled + 1);
                showAnimes(row, album);
            }
        });
        showAnimes(convertView, album);
        return convertView;
    }

    private void showAnimes(View row, AnimeAlbum album) {
        Anime[] animes = album.getAnimes() == null ? new Anime[0] : album.getAnimes();
        Integer shuffled = shuffles.get(album);
        int pages = (animes.length + PAGE_SIZE - 1) / PAGE_SIZE;
        int start = pages == 0 ? 0 : (round + (shuffled == null ? 0 : shuffled)) % pages * PAGE_SIZE;
        // The button only shows when the album has more than one page.
        row.findViewById(R.id.refreshBtn).setVisibility(pages > 1 ? View.VISIBLE : View.GONE);
        int[] ids = {R.id.episodeView0, R.id.episodeView1, R.id.episodeView2, R.id.episodeView3};
        for (int i = 0; i < ids.length; i++) {
            AnimeRecommendedEpView animeView = (AnimeRecommendedEpView) row.findViewById(ids[i]);
            if (start + i < animes.length) {
                final Anime anime = animes[start + i];
                animeView.setVisibility(View.VISIBLE);
                animeView.setUp(anime);
                animeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtil.trackEvent(pv, "anime.album_single.click");
                        Router.sharedRouter().open("anime/" + anime.get_id());
                    }
                });
            } else {
                animeView.setVisibility(View.GONE);
            }
        }
    }
}

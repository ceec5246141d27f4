package in.renvalio.Yuki.view.home;

import android.view.View;

import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.EpAlbum;

/**
 * The episode-album tile of a channel row, named here for its click listener: the listener that
 * channel rows take for a tap on an album.
 */
public class CategoryEpAlbumView {

    public interface OnEpAlbumClickListener {
        void onEpAlbumClick(View v, EpAlbum epAlbum, Channel channel);
    }
}

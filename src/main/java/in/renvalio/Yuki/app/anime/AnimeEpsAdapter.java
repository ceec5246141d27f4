/*
 * Shows an anime's episodes in a list, one AnimeEpView per row, and opens UniversalEpActivity when
 * a row is tapped. Each row gets the episode from the adapter's items. The anime set through
 * setAnime supplies the other extras: name, id, image URL and episode count. setAnime must
 * therefore be called before any row can be clicked.
 */
package in.renvalio.Yuki.app.anime;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.app.ep.UniversalEpActivity;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.AnimeEpView;

public class AnimeEpsAdapter extends SingleTypeAdapter<Ep> {

    private Anime anime;

    public void setAnime( Anime anime ) {
        this.anime = anime;
    }

    public Anime getAnime() {
        return anime;
    }

    public AnimeEpsAdapter( Activity activity ) {
        super( activity );
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent ) {
        // A recycled row is already an AnimeEpView, so a new view is built only when none is
        // passed in; the cast below depends on this.
        if ( convertView == null ) {
            convertView = new AnimeEpView( getActivity() );
        }

        // Final so the click listener below captures this row's episode rather than the position.
        final Ep ep = getItem( position );
        AnimeEpView epView = (AnimeEpView) convertView;
        epView.setUp( ep );
        // A fresh listener replaces the old one each time the view is recycled, so a click always
        // opens the episode currently shown.
        epView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                TrackUtil.trackEvent( "anime", "ep_single.click" );
                // getAnime() and its image are read at click time, so a null anime or image here
                // throws.
                Intent intent = new Intent( getActivity(), UniversalEpActivity.class );
                intent.putExtra( "epCount", getAnime().getTotalEpCount() );
                intent.putExtra( "epNumber", String.valueOf( ep.getNumber() ) );
                intent.putExtra( "epCount", getAnime().getOnairEpNumber() );
                intent.putExtra( "naviTitle", getAnime().getName() );
                intent.putExtra( "animeId", getAnime().get_id() );
                intent.putExtra( "animeImageUrl", getAnime().getImage().getUrl() );
                intent.putExtra( "showAnimeSection", false );
                intent.putExtra( "animeName", getAnime().getName() );
                getActivity().startActivity( intent );
            }
        } );
        return convertView;
    }
}

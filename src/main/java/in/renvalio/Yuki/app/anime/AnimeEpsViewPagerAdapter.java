/*
 * Supplies one AnimeEpsFragment per page of an anime's episodes to a ViewPager. The page count
 * comes from setTotalPageCount. setAnime and setTotalPageCount must both be called before the
 * first getItem, because all pages are built together in that first call. Each fragment then
 * learns its page index from setPageNumber.
 */
package in.renvalio.Yuki.app.anime;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.renvalio.Yuki.data.Anime;

import java.util.ArrayList;

public class AnimeEpsViewPagerAdapter extends FragmentPagerAdapter {

    private Anime anime;
    private int totalPageCount;

    public void setTotalPageCount( int totalPageCount ) {
        this.totalPageCount = totalPageCount;
    }

    public void setAnime( Anime anime ) {
        this.anime = anime;
    }

    private ArrayList<AnimeEpsFragment> animeEpsFragments = new ArrayList<>();

    public AnimeEpsViewPagerAdapter( FragmentManager fm ) {
        super( fm );
        if ( fm.getFragments() != null ) {
            fm.getFragments().clear();
        }
    }

    @Override
    public Fragment getItem( int position ) {
        // The whole list is built once, on the first request. A later change to the page count or
        // anime does not rebuild it, and get(position) throws for an index past the original
        // count.
        if ( animeEpsFragments.size() == 0 ) {
            for (int i = 0; i < totalPageCount; i++ ) {
                AnimeEpsFragment animeEpsFragment = AnimeEpsFragment.newInstance( anime );
                animeEpsFragment.setPageNumber( position );
                animeEpsFragments.add( animeEpsFragment );
            }
        }

        AnimeEpsFragment animeFragment = animeEpsFragments.get( position );
        // Reassigns the index because every fragment above was created with the first requested
        // position; this call makes the fragment's page match the one it is shown at.
        animeFragment.setPageNumber( position );
        return animeFragment;
    }

    @Override
    public int getCount() {
        return totalPageCount;
    }

}

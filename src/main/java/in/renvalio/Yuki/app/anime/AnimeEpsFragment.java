/*
 * Shows one page of an anime's episodes in a StaggeredGridView. newInstance stores the anime in
 * the arguments and setPageNumber adds the page index. onCreateView reads both back, binds the
 * grid to an AnimeEpsAdapter and requests six episodes starting at pageNumber * 6. The episodes
 * returned are appended to the adapter.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.view.StaggeredGridView;

public class AnimeEpsFragment extends BaseFragment {

    @Bind( R.id.ptrWaterfall )
    StaggeredGridView waterfall;

    /**
     * Zero-based page index. It sets the request offset in loadEps, and the arguments keep it.
     */
    private int pageNumber;

    /**
     * Writes into the arguments Bundle, so it must be called after newInstance has set the
     * arguments; otherwise getArguments() is null.
     */
    public void setPageNumber( int pageNumber ) {
        this.pageNumber = pageNumber;
        getArguments().putInt( "pageNumber", pageNumber );
    }

    private View view;

    private Anime anime;
    private AnimeEpsAdapter adapter;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        view = inflater.inflate( R.layout.fragment_anime_eps, container, false );
        ButterKnife.bind( this, view );
        anime = (Anime) getArguments().getSerializable( "anime" );
        // A Bundle with no "pageNumber" entry yields 0, so the first page is loaded.
        pageNumber = getArguments().getInt( "pageNumber" );

        // 分集简介
        adapter = new AnimeEpsAdapter( getActivity() );
        adapter.setAnime( anime );
        waterfall.setAdapter( adapter );

        // Runs on every view creation, so each time the view is re-created the page is fetched
        // again.
        loadEps();

        return view;
    }

    private void loadEps() {
        // With no anime or no anime id, no request is sent and the grid stays empty.
        if ( anime != null && anime.get_id() != null ) {
            BaseApiListener<EpsTip> listener = new BaseApiListener<EpsTip>() {
                @Override
                protected void onApiSuccess( EpsTip epsTip ) {
                    if ( epsTip != null ) {
                        adapter.add( epsTip.getEps() );
                    }
                }

                @Override
                protected void onApiFailure( ApiErrorMessage errorMessage ) {

                }
            };

            // The offset is the page index times the page size of 6; for example page 2 asks for 6
            // episodes starting at offset 12.
            RetrofitAdapter.getInstance().create( AnimeAPI.class ).loadAnimeEps( anime.get_id(), pageNumber * 6, 6, listener );
        }
    }

    /**
     * The anime is kept in the arguments Bundle, so a fragment that the system re-creates loads
     * the same page.
     */
    public static AnimeEpsFragment newInstance( Anime anime ) {
        AnimeEpsFragment fragment = new AnimeEpsFragment();
        Bundle args = new Bundle();
        args.putSerializable( "anime", anime );
        fragment.setArguments( args );
        return fragment;
    }
}

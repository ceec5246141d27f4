/*
 * Lets the user search anime by keyword and pick one, in one of two modes. Without a "chatGroupId"
 * extra, Next opens CreateChatGroupActivity with the chosen anime id and Skip opens it with none.
 * With the extra, Skip is hidden, and Next saves the chosen anime as the group's related object
 * and closes once the server confirms. Results are paged 20 at a time. keyword and selectedAnime
 * are shared state between the search, selection and paging callbacks.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.chat.ChatGroup;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.SearchInputView;
import in.renvalio.Yuki.view.ShareNaviBar;
import in.renvalio.Yuki.view.TextButtonView;

public class CreateChatGroupAddAnimeActivity extends BaseActivity {

    @Bind( R.id.searchInputView )
    SearchInputView searchInputView;
    @Bind( R.id.listView )
    PageListView listView;
    @Bind( R.id.skipButton )
    TextButtonView skipButton;
    @Bind( R.id.nextButton )
    TextButtonView nextButton;
    @Bind( R.id.navi )
    ShareNaviBar navi;

    private InputMethodManager imm;
    private CreateChatGroupAddAnimeListAdapter adapter;
    private String keyword;
    private Anime selectedAnime;
    private AnimeAPI animeAPI;

    private Dialog progressDialog;
    private String chatGroupId;

    @OnClick( R.id.skipButton )
    void skip() {
        Intent intent = new Intent( getApplicationContext(), CreateChatGroupActivity.class );
        startActivity( intent );
        finish();
    }

    @OnClick( R.id.nextButton )
    void next() {
        // A null chatGroupId means the create flow; the selection is optional there and the
        // related anime id is only added when one was picked.
        if ( chatGroupId == null ) {
            Intent intent = new Intent( getApplicationContext(), CreateChatGroupActivity.class );
            if ( selectedAnime != null ) {
                intent.putExtra( "relatedAnimeId", selectedAnime.get_id() );
            }
            startActivity( intent );
            finish();
        } else {
            // 修改群组
            if ( selectedAnime != null ) {
                // The dialog stays up until the request either succeeds or fails; on failure the
                // activity stays open so the user can try again.
                progressDialog = ProgressDialogHelper.showProgressWithRim(
                        CreateChatGroupAddAnimeActivity.this, "正在修改 ~");
                ChatGroupAPI chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
                SimpleApiListener<ChatGroup> listener = new SimpleApiListener<ChatGroup>() {
                    @Override
                    protected void onApiSuccess(ChatGroup chatGroup) {
                        ProgressDialogHelper.dismiss(progressDialog);
                        finish();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        ProgressDialogHelper.dismiss(progressDialog);
                        showToast(ApiErrorMessage.toString("修改失败~ ", errorMessage), true);
                    }
                };
                // Only reached with a selection; in edit mode Next does nothing when no anime is
                // chosen.
                chatGroupAPI.saveRelatedObject(chatGroupId, selectedAnime.get_id(),
                        1, listener);
            }
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_create_chat_group_add_anime );
        ButterKnife.bind( this );
        // Runs before any selection exists, so Next starts disabled with gray text.
        updateCreateButtonUI();
        // 参数
        chatGroupId = getIntent().getStringExtra( "chatGroupId" );
        if ( chatGroupId != null ) {
            skipButton.setVisibility( View.GONE );
            nextButton.setText( "完成" );
            navi.setTitle( "修改关联动画" );
        } else {
            skipButton.setVisibility( View.VISIBLE );
        }
        imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
        animeAPI = RetrofitAdapter.getInstance().create( AnimeAPI.class );
        adapter = new CreateChatGroupAddAnimeListAdapter( this );
        listView.setAdapter( adapter );
        listView.setLoadNextListener( new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Paging is only allowed after a first search has filled the list, so scrolling an
                // empty list sends no request.
                if ( adapter.getCount() > 0 ) {
                    loadAnimes();
                }
            }
        } );
        listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                Anime anime = ( Anime ) parent.getAdapter().getItem( position );
                // Only one anime stays checked: the previous pick is unchecked first. Tapping the
                // same row again unchecks it and then toggles it back on, so it stays selected.
                if ( selectedAnime != null ) {
                    selectedAnime.setChecked( false );
                }
                anime.setChecked( !anime.isChecked() );
                selectedAnime = anime;
                updateCreateButtonUI();
                adapter.notifyDataSetChanged();
            }
        } );
        searchInputView.setDoSearchListener( new SearchInputView.DoSearchListener() {
            @Override
            public void doSearch( String newKeyword ) {
                // A repeated search for the same text is ignored; a new keyword clears the list
                // and the selection before loading page one.
                if ( keyword == null || !keyword.equals( newKeyword ) ) {
                    keyword = newKeyword;
                    adapter.clear();
                    selectedAnime = null;
                    updateCreateButtonUI();
                    loadAnimes();
                }
            }
        }, true );

        // Hides the loading footer at start, so it is not shown before the first search.
        listView.hideLoadingFooter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 请求焦点并弹出键盘
        searchInputView.postDelayed( new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms after onStart posts it; it focuses the input and asks the input
                // method to show the keyboard implicitly.
                searchInputView.getSearchInput().requestFocus();
                imm.showSoftInput(
                        searchInputView.getSearchInput(),
                        InputMethodManager.SHOW_IMPLICIT
                );
            }
        }, 200 );
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the activity leaves the foreground.
        imm.hideSoftInputFromWindow(
                searchInputView.getSearchInput().getWindowToken(),
                0
        );
    }

    private void loadAnimes() {
        listView.loading();
        // Captured so the callback can tell whether keyword was reassigned by a newer doSearch.
        // The comparison is by reference, and only doSearch assigns keyword.
        final String requestKeyword = keyword;
        // The offset is the number of items already listed; after two full pages (40 items) the
        // next request asks for 20 starting at 40.
        animeAPI.searchAnimesByKeyword(
                keyword,
                20,
                adapter.getCount(),
                new SimpleApiListener<Anime[]>() {
                    @Override
                    protected void onApiSuccess( Anime[] animes ) {
                        // A response for a keyword that has since been replaced is dropped.
                        if ( requestKeyword != keyword ) {
                            return;
                        }

                        // Runs before the end check so the footer is hidden whether or not more
                        // pages remain.
                        listView.hideLoadingFooter();
                        // A page shorter than asked for is the last one; paging stops there.
                        if ( animes.length < 20 ) {
                            listView.loadingMoreReachEnd();
                        }
                        // 如果已经没有关键词，清除所有动画
                        if ( keyword == null || keyword.length() == 0 ) {
                            adapter.clear();
                        } else {
                            // Appends, so each page adds to the rows from earlier pages.
                            adapter.add( animes );
                        }
                    }

                    @Override
                    protected void onApiFailure( ApiErrorMessage errorMessage ) {
                        listView.hideLoadingFooter();
                    }
                }
        );
    }

    protected void updateCreateButtonUI() {
        // selected and enabled are inverse, so a button with no anime chosen is shown selected,
        // gray and not clickable; choosing one turns the text white and enables it.
        nextButton.setSelected( selectedAnime == null );
        nextButton.setTextColor( getResources().getColor(
                selectedAnime == null ? R.color.LightGray : R.color.White
        ) );
        nextButton.setEnabled( selectedAnime != null );
    }
}

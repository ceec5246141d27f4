/*
 * Runs a keyword search screen. Typing updates keyword and the action button label through the
 * TextWatcher callbacks. The Enter key or the button calls doSearch, which swaps the keyword panel
 * for the result panel. It fires three requests: anime and user matches fill two header views, and
 * an episode list fills the paged adapter below them. loadEps serves both the first page and later
 * pages asked for by the list, and drops any episode response whose captured sequence number no
 * longer equals searchSeq.
 */
package in.renvalio.Yuki.app.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.EpAPI;
import in.renvalio.Yuki.api.UserAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.ep.EpsTip;
import in.renvalio.Yuki.data.search.AnimesTip;
import in.renvalio.Yuki.data.search.UsersTip;
import in.renvalio.Yuki.misc.StringUtil;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.PageListView;
import in.renvalio.Yuki.view.search.SearchAnimesView;
import in.renvalio.Yuki.view.search.SearchUsersView;

public class NewSearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {

    @Bind(R.id.inputView)
    EditText inputView;
    @Bind(R.id.actionButton)
    Button actionButton;
    @Bind(R.id.keywordLayout)
    LinearLayout keywordLayout;
    @Bind(R.id.searchResultLayout)
    LinearLayout searchResultLayout;
    @Bind(R.id.listView)
    PageListView listView;
    /**
     * Page-view name tracked when the screen opens; resultPv is tracked for each search and passed
     * to the header views and the item-click event.
     */
    private String pv = "search";
    private String resultPv = "search.result";

    private SearchEpAdapter adapter;

    /**
     * keyword follows the trimmed field text live, searchedKeyword keeps the last submitted one
     * for paging, and searchSeq counts searches so late episode responses can be recognised.
     */
    private String keyword;
    private String searchedKeyword;
    private int searchSeq;

    private SearchAnimesView searchAnimesView;
    private SearchUsersView searchUsersView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        ButterKnife.bind(this);

        TrackUtil.trackPageView(pv);

        adapter = new SearchEpAdapter(this);
        searchAnimesView = new SearchAnimesView(this);
        searchUsersView = new SearchUsersView(this);
        // Both headers are added as non-selectable rows, so they sit above every episode row the
        // adapter supplies.
        listView.addHeaderView(searchAnimesView, null, false);
        listView.addHeaderView(searchUsersView, null, false);

        listView.setAdapter(adapter);
        listView.setLoadNextListener(new PageListView.OnLoadNextListener() {
            @Override
            public void onLoadNext() {
                // Each further page starts at the adapter's current row count and uses the keyword
                // of the last search.
                loadEps(searchedKeyword, false);
            }
        });

        inputView.setOnEditorActionListener(this);
        inputView.addTextChangedListener(this);
        inputView.requestFocus();

        // Focus is requested first so the soft keyboard has a target when the screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }

    @OnClick(R.id.actionButton)
    void actionButtonClicked() {
        // Blank or whitespace-only input acts as cancel: if a keyword is still held, the result
        // panel is replaced by the keyword panel and keyword is cleared; otherwise the screen
        // closes. Any other text starts a search.
        if (inputView.getText() == null || inputView.getText().toString().trim().length() == 0) {
            if (keyword != null && keyword.length() > 0) {
                searchResultLayout.setVisibility(View.GONE);
                keywordLayout.setVisibility(View.VISIBLE);
                keyword = null;
            } else {
                finish();
            }
        } else {
            doSearch();
        }
    }

    @OnItemClick(R.id.listView)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the adapter the list reports rather than the episode adapter,
        // and a null item is skipped.
        Ep ep = ((Ep) parent.getAdapter().getItem(position));
        TrackUtil.trackEvent(resultPv, "ep_single.click");
        if (ep != null) {
            YukiApplication.getInstance().openOriginalEp(ep);
        }
    }

    /**
     * Only an Enter key-down with non-blank text is consumed. An IME action that arrives with a
     * null event returns false and is not handled here.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean shouldSearchCarded = false;

        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN
                && (inputView.getText() != null && inputView.getText().toString().trim().length() > 0)) {
            doSearch();
            shouldSearchCarded = true;
        }
        return shouldSearchCarded;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means "  " counts as empty. Emptying the field returns to the keyword panel and
        // relabels the button to cancel; other text only relabels it to search, and earlier
        // results stay visible until the next search.
        keyword = s.toString().trim();
        if (keyword.length() == 0) {
            keywordLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            actionButton.setText(R.string.cancel);
        } else {
            actionButton.setText(R.string.search);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed again after the edit settles, so keyword always matches the final field text.
        keyword = s.toString().trim();
    }

    private void doSearch() {
        // keyword is null only before the first text change or after the cancel branch cleared it;
        // in that case nothing is searched.
        if (keyword == null) {
            return;
        }
        // Later pages reuse searchedKeyword, so editing the field after a search does not change
        // the paging query. Incrementing searchSeq marks every episode request still in flight as
        // stale.
        searchedKeyword = keyword;
        searchSeq++;
        inputView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);

        keywordLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);

        TrackUtil.trackPageView(resultPv);

        // The anime and user requests run alongside loadEps; their failure callbacks do nothing,
        // so the header views keep whatever they showed before.
        RetrofitAdapter.getInstance().create(AnimeAPI.class).searchAnime(keyword, 0, 2, null, null, null, 0, 0, new BaseApiListener<AnimesTip>() {
            @Override
            protected void onApiSuccess(AnimesTip data) {
                searchAnimesView.setUp(data, NewSearchActivity.this, keyword, null, resultPv);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });

        RetrofitAdapter.getInstance().create(UserAPI.class).searchUser(keyword, 0, 8, new BaseApiListener<UsersTip>() {
            @Override
            protected void onApiSuccess(UsersTip usersTip) {
                searchUsersView.setUp(usersTip, NewSearchActivity.this, keyword, resultPv);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }
        });

        // A refresh always starts at offset 0 and replaces the adapter rows only once the response
        // arrives.
        loadEps(keyword, true);
    }

    /**
     * from is 0 for a new search and the current row count for the next page. For example, with 40
     * rows loaded, the next request starts at 40. isRefresh also decides whether the rows are
     * cleared before the new ones are added.
     */
    void loadEps(final String keyword, final boolean isRefresh) {
        int from = 0;
        if (!isRefresh) {
            from = adapter.getCount();
        }
        // The sequence is captured per request. If "a" is searched (seq 1) and then "b" (seq 2), a
        // late page for "a" sees 1 != 2 and is ignored by both callbacks.
        final int seq = searchSeq;
        RetrofitAdapter.getInstance().create(EpAPI.class).loadEps(from, 20, keyword, null, null,
                null, 0, 0, StringUtil.implode(",", 1), new BaseApiListener<EpsTip>() {
            @Override
            protected void onApiSuccess(EpsTip epsTip) {
                if (seq != searchSeq) {
                    return;
                }
                // Clearing on success rather than before the request keeps the old rows on screen
                // until the new ones arrive.
                if (isRefresh) {
                    adapter.clear();
                }

                listView.loadingMoreFinish();

                // A null or empty page marks the end of paging. Rows already loaded stay in place.
                if (epsTip == null || epsTip.getEps() == null || epsTip.getEps().length == 0) {
                    listView.loadingMoreReachEnd();
                    if (adapter.getCount() == 0) {
                        adapter.clear();
                    }
                } else {
                    adapter.add(epsTip.getEps());
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
                if (seq != searchSeq) {
                    return;
                }
                // On failure the list is put in the same end state an empty page produces, both
                // reached-end and loading-finished.
                listView.loadingMoreReachEnd();
                listView.loadingMoreFinish();
            }
        });
    }
}

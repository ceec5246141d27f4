/*
 * Runs the search entry screen: a text box, a search button, and one list that shows either the
 * search history or live suggestions. Each change to non-empty text starts a new
 * SearchSuggestionApi. The finished-call listener, registered only between onStart and onStop,
 * shows suggestions from the most recently started request. Submitting a word by button, keyboard
 * Enter or list tap adds it to the stored history and opens AnimeListActivity with it as keyword
 * and title. History is kept oldest-first under the 'Search.History' setting and shown
 * newest-first, at most 20 entries.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.SearchSuggestionApi;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.List;

public class SearchEntranceActivity extends BaseActivity implements View.OnClickListener {
    private View clearBtn;
    private EditText searchEditText;
    /**
     * Search history in the order words were searched, oldest first. It stays null until the
     * history is loaded from cache or a first search adds a word.
     */
    private List<String> historyWord;
    private ListView listView;

    private SearchSuggestionApi searchSuggestionApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TrackUtil.trackPageView("search");

        setContentView(R.layout.activity_search_entrance);

        initView();
    }

    private void initView() {

        findViewById(R.id.naviBackBtn).setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.searchEditText);
        // The clear-history row is added as the list's footer, so it stays below whichever adapter
        // is set later.
        clearBtn = getLayoutInflater().inflate(R.layout.clear_history,null);
        clearBtn.findViewById(R.id.clearHistory).setOnClickListener(this);
        final Button searchButton = (Button) findViewById(R.id.searchButton);
        // The button's selected state tracks whether the text box is non-empty.
        searchButton.setSelected(false);

        // 搜索框监听
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only an Enter key-down with non-blank text submits. Returning true consumes that
                // event, and any other editor action falls through as unhandled.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        keyEvent.getAction() == KeyEvent.ACTION_DOWN && !isEmptyWord()) {
                    TrackUtil.trackEvent("category.list", "search_keyboard.submit.btn.click");
                    startSearch(searchEditText.getText().toString().trim());

                    return true;
                }

                return false;
            }
        });

        // 搜索按钮监听
        searchButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        listView.addFooterView(clearBtn);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence != null && !"".equals(charSequence.toString())) {
                    searchButton.setSelected(true);

                    // 启动搜索建议 api
                    searchSuggestionApi = new SearchSuggestionApi(charSequence.toString());
                    NetworkMgr.getInstance().startSync(searchSuggestionApi);

                } else {
                    searchButton.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 设置 ListView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String title = (String)adapterView.getAdapter().getItem(i);
                // Rows with empty text, including any null row, are ignored.
                if (!TextUtils.isEmpty(title)) {
                    startSearch(title);
                }
            }
        });

        loadHistoryWord();
    }

    private void loadHistoryWord(){

        CachedData cachedData = CachedData.readFromDatabase("Search.History");
        if(cachedData != null){
            // Unchecked cast: the cache under this key is always written as a List<String> in this
            // activity.
            historyWord = (List<String>) cachedData.getData();
            String[] words = new String[Math.min(20, historyWord.size())];
            for(int i = 0; i < words.length; i++){
                // Reverses the newest entries into display order. A history of 25 words gives 20
                // rows: row 0 is entry 24 and row 19 is entry 5.
                words[i] = historyWord.get(historyWord.size() - i - 1);
            }
            listView.setAdapter(new SearchSuggestionAdapter(this, words));
        }
    }

    /**
     * Writes an empty list under the history key, then reloads, which sets an adapter with no
     * rows.
     */
    private void clearHistory(){
        CachedData cachedData = new CachedData();
        historyWord = new ArrayList<String>();
        cachedData.setData(historyWord);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(new Setting("Search.History", cachedData));
        loadHistoryWord();

    }

    private void updateHistoryWord(String word){
        CachedData cachedData = new CachedData();
        if(historyWord == null){
            historyWord = new ArrayList<String>();
        }
        // Words are appended without checking for duplicates, so repeating a search adds the word
        // again as the newest entry.
        historyWord.add(word);
        cachedData.setData(historyWord);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(new Setting("Search.History", cachedData));
    }

    private void startSearch(String word){
        // The word is recorded in history before AnimeListActivity is started.
        TrackUtil.trackEvent("search", "search." + word);
        updateHistoryWord(word);
        Intent intent = new Intent(YukiApplication.getInstance(), AnimeListActivity.class);
        intent.putExtra("keyword", word);
        intent.putExtra("naviTitle", word);
        startActivity(intent);
    }

    private boolean isEmptyWord() {
        // Text that is only whitespace counts as empty.
        return searchEditText.getText() == null || searchEditText.getText().toString().trim().isEmpty();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Paired with the registration in onStart, so suggestions are only applied while the
        // activity is started.
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(searchListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        NetworkMgr.getInstance().addOnApiCallFinishedListener(searchListener);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.searchButton:
                if (!isEmptyWord()) {
                    TrackUtil.trackEvent("category.list", "search_submit.btn.click");
                    startSearch(searchEditText.getText().toString().trim());
                }
                break;
            case R.id.clearHistory:
                clearHistory();
                break;
            default:
                break;
        }
    }

    private NetworkMgr.OnApiCallFinishedListener searchListener = new NetworkMgr.OnApiCallFinishedListener() {
        @Override
        public void onApiCallFinished(ApiCallResponse<?> response) {
            // Matching by reference means only the latest SearchSuggestionApi's successful answer
            // replaces the list. Its String[] data is shown in place of the history.
            if (response.getApi() == searchSuggestionApi && response.isSucceeded()) {
                String[] suggestions = (String[]) response.getData();
                listView.setAdapter(new SearchSuggestionAdapter(SearchEntranceActivity.this, suggestions));
                listView.invalidateViews();
            }
        }
    };
}

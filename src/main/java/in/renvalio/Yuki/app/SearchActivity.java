package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.picture.PictureListActivity;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * Searches by a keyword of "searchType" 2, pictures (the kind the hot pictures ask for): the
 * pictures found open in the picture list, titled with the keyword.
 */
public class SearchActivity extends BaseActivity {
    private EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("image.search");
        setContentView(R.layout.activity_search);
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void search() {
        String keyword = searchEditText.getText().toString().trim();
        if (keyword.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, PictureListActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("naviTitle", keyword);
        startActivity(intent);
    }
}

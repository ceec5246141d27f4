package in.renvalio.Yuki.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * A search box. The keyword (trimmed) is searched for when the keyboard's search key is pressed
 * and, for an instant search, whenever the text changes.
 */
public class SearchInputView extends LinearLayout {

    public interface DoSearchListener {
        void doSearch(String keyword);
    }

    private final EditText searchInput;
    private DoSearchListener doSearchListener;
    private boolean instant;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_search_input, this);
        searchInput = (EditText) findViewById(R.id.searchInput);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (instant) {
                    search();
                }
            }
        });
    }

    public EditText getSearchInput() {
        return searchInput;
    }

    /**
     * @param instant also search whenever the text changes
     */
    public void setDoSearchListener(DoSearchListener doSearchListener, boolean instant) {
        this.doSearchListener = doSearchListener;
        this.instant = instant;
    }

    private void search() {
        if (doSearchListener != null) {
            doSearchListener.doSearch(searchInput.getText().toString().trim());
        }
    }
}

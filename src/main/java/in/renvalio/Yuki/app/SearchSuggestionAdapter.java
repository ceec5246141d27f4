package in.renvalio.Yuki.app;

import android.widget.ArrayAdapter;

import in.renvalio.Yuki.R;

/**
 * The words under the search box, past searches or suggestions, one a row.
 */
public class SearchSuggestionAdapter extends ArrayAdapter<String> {

    public SearchSuggestionAdapter(SearchEntranceActivity activity, String[] words) {
        super(activity, R.layout.element_search_word, words);
    }
}

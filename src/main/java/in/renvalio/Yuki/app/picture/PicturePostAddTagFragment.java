/*
 * Lets the user pick a tag for a picture post. Each text change starts a suggestion search for the
 * typed text, or a popular-tags call when the input is empty, through NetworkMgr.
 * onApiCallFinished shows only the reply to the latest suggestion call, with the typed text added
 * as the first option. Tapping a row stores its name as the selected tag and finishes the
 * activity, which reads it through getSelectedTag; the cancel button finishes without changing the
 * selection.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.PictureTagSearchSuggestionApi;
import in.renvalio.Yuki.api.PopularPictureTagListApi;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.Tag;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PicturePostAddTagFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher,
        NetworkMgr.OnApiCallFinishedListener {

    private EditText tagInput;
    private ListView tagListView;
    private PictureTagSearchSuggestionApi tagSearchApi;
    private PictureTagSearchAdapter tagSearchAdapter;
    private View tagInputCancelButton;
    private View view;
    private String selectedTag;
    /**
     * Holds the input text as of the last change and becomes the name of the first suggestion row.
     */
    private String currentInput = "";
    private PopularPictureTagListApi popularPictureTagListApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listens to NetworkMgr API responses until onDestroyView removes this listener again.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        tagSearchAdapter = new PictureTagSearchAdapter();
        view = inflater.inflate(R.layout.fragment_picture_post_add_tag, null);
        initView(view);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so typing can start at once; onDestroyView hides it again.
        imm.toggleSoftInputFromWindow(tagInput.getWindowToken(), InputMethodManager.SHOW_FORCED, 1);
        return view;
    }

    private void initView(View view) {
        tagInputCancelButton = view.findViewById(R.id.tagInputCancelButton);
        tagInputCancelButton.setOnClickListener(this);
        tagListView = (ListView) view.findViewById(R.id.tagListView);
        tagListView.setAdapter(tagSearchAdapter);
        tagListView.setOnItemClickListener(this);
        tagInput = (EditText) view.findViewById(R.id.tagInput);
        tagInput.addTextChangedListener(this);
    }

    public String getSelectedTag() {
        return selectedTag;
    }

    @Override
    public void onDestroyView() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tagInput.getWindowToken(), 0);

        super.onDestroyView();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the typed text itself, so picking it selects exactly what was entered.
        selectedTag = ((Tag) parent.getAdapter().getItem(position)).getName();
        getActivity().finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change replaces tagSearchApi, so only the newest request's reply passes the
        // identity check in onApiCallFinished.
        currentInput = s.toString();
        if (s.length() > 0) {
            tagSearchApi = new PictureTagSearchSuggestionApi(s.toString());
            NetworkMgr.getInstance().startSync(tagSearchApi);
        } else {
            // Replies to this call are ignored in onApiCallFinished, so clearing the input leaves
            // the previous suggestions on screen.
            popularPictureTagListApi = new PopularPictureTagListApi();
            NetworkMgr.getInstance().startSync(popularPictureTagListApi);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.isSucceeded() && response.getData() != null) {
            // 只处理最近一次标签搜索建议的结果，忽略热门标签的响应。
            if (response.getApi() != popularPictureTagListApi) {
                // Comparing by identity drops replies to replaced requests; e.g. after typing "a"
                // then "ab", a late reply for "a" is discarded.
                if (response.getApi() == tagSearchApi) {
                    Tag inputTag = new Tag();
                    inputTag.setName(currentInput);
                    Tag[] pictureTags = (Tag[]) response.getData();
                    // Copies into an ArrayList because the fixed-size list from Arrays.asList
                    // would reject the add below.
                    List<Tag> tagList = new ArrayList<>(Arrays.asList(pictureTags));
                    tagList.add(0, inputTag);
                    tagSearchAdapter.setData(tagList);
                    tagSearchAdapter.notifyDataSetInvalidated();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Leaves selectedTag as it was, so if no row was tapped the activity sets no result.
        if (view == tagInputCancelButton) {
            getActivity().finish();
        }
    }

    public static PicturePostAddTagFragment newInstance() {
        return new PicturePostAddTagFragment();
    }
}

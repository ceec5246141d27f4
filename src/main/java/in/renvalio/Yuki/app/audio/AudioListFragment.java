/*
 * Shows a paged grid of audio items, choosing one of three lists by the type argument:
 * recommended, all, or search results for a keyword. Pages of 20 are requested with the current
 * list size as offset. This happens on creation, on pull-to-refresh (offset 0, which clears the
 * list) and when scrolling nears the end. The shared apiListener appends each page, updates the
 * adapter and footer, and clears the isLoading flag that the scroll and refresh paths check before
 * sending another request. EventBus events add newly posted audio to the top of the all list or
 * remove deleted audio, and scroll direction changes are rebroadcast as events.
 */
package in.renvalio.Yuki.app.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.event.ScrollDirectionChangeEvent;
import in.renvalio.Yuki.event.audio.AudioPostEvent;
import in.renvalio.Yuki.event.audio.AudioRemovedEvent;
import in.renvalio.Yuki.view.ScrollDirectionDetectableGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AudioListFragment extends BaseFragment
                               implements AbsListView.OnScrollListener{

  /**
   * Values of the type argument; any other value makes loadAudio send no request and leaves
   * isLoading true.
   */
  public static final int TYPE_ALL = 1;
  public static final int TYPE_RECOMMENDED = 2;
  public static final int TYPE_SEARCH_RESULT = 3;
  private static final int API_LIMIT = 20;

  @Bind(R.id.ptrLayout) PullToRefreshLayout ptrLayout;
  @Bind(R.id.ptrWaterfall) ScrollDirectionDetectableGridView gridView;

  private ConfigAPI configAPI;
  private View footerView;

  private boolean isLoading;
  private boolean isReachEnd;
  private int type;
  private String keyword;
  private AudioAPI audioAPI;

  private AudioListAdapter audioListAdapter;

  private List<Audio> audios = new ArrayList<>();
  private ScrollDirectionChangeEvent scrollDirectionChangeEvent =
      new ScrollDirectionChangeEvent();

  /**
   * Only stores the keyword; it is used by the next search request, not re-sent immediately.
   */
  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  @OnItemClick(R.id.ptrWaterfall)
  void onAudioClick(AdapterView<?> parent, View view, int position, long id) {
    Audio audio = (Audio) parent.getAdapter().getItem(position);
    Intent intent = new Intent(getActivity().getApplicationContext(), AudioActivity.class);
    intent.putExtra("audio", audio);
    startActivity(intent);
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (getArguments() != null) {
      type = getArguments().getInt("type");
      keyword=getArguments().getString("keyword");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_audio_list, container, false);

    // The load-more footer must be initialised before its view is read and added to the grid
    // below.
    initLoadMoreFooter();
    footerView = footer.getView();

    ButterKnife.bind(this, view);

    setUpPullToRefreshLayout(ptrLayout);

    audioListAdapter = new AudioListAdapter(getActivity());
    // Added with null data and isSelectable false, so the loading or empty text shows after the
    // items without being a clickable audio.
    gridView.addFooterView(footerView, null, false);

    footer.loading();
    ptrLayout.setVisibility(View.VISIBLE);

    gridView.setAdapter(audioListAdapter);
    gridView.setOnScrollListener(this);
    gridView.setOnDirectionChangeListener(onDirectionChangeListener);
    loadAudio(0);

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Sticky registration also delivers the most recent sticky event of each handled type right
    // away, so a post or removal sent while the fragment was stopped can still reach it.
    EventBus.getDefault().registerSticky(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(AudioRemovedEvent event) {
    if (event.getAudio() != null) {
      // Removal uses the list's equals-based remove, so the event's Audio must compare equal to
      // the entry held here.
      audios.remove(event.getAudio());
      audioListAdapter.notifyDataSetChanged();
    }
  }

  public void onEventMainThread(AudioPostEvent event) {
    // Only the all list takes new posts, inserted at index 0; recommended and search lists are
    // left as they are.
    if (event.getAudio() != null && type == TYPE_ALL) {
      audios.add(0, event.getAudio());
      audioListAdapter.notifyDataSetChanged();
    }
  }

  private void loadAudio(final int offset){
    // Offset 0 starts over, so the list is emptied before the first page arrives.
    if (offset==0){
      audios.clear();
    }
    isLoading = true;
    audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);
    if (type == TYPE_RECOMMENDED) {
      audioAPI.findRecommended(API_LIMIT, offset, apiListener);
    } else if (type == TYPE_ALL) {
      audioAPI.findAudio(API_LIMIT, offset, apiListener);
    } else if (type == TYPE_SEARCH_RESULT){
      audioAPI.searchAudio(keyword, API_LIMIT, offset, apiListener);
    }
  }

  private BaseApiListener<Audio[]> apiListener = new BaseApiListener<Audio[]>(this) {

    @Override
    protected void onApiSuccess(Audio[] data) {
      // A null or empty page marks the end, which stops onScroll from requesting more. A later
      // refresh resets it with the next non-empty page.
      isReachEnd = data == null || data.length == 0;
      if (data != null) {
        audios.addAll(Arrays.asList(data));
      }
      audioListAdapter.setListData(audios);
      ptrLayout.setRefreshComplete();
      isLoading = false;
      showEmptyViewIfNeed();
    }

    private void showEmptyViewIfNeed() {
      // An empty list after a load shows the empty message in the footer; otherwise the footer
      // switches to its finished state.
      if (audios!=null&& audios.isEmpty()) {
        footer.showText(getResources().getString(R.string.emptyAudioList));
      } else {
        footer.loadFinished();
      }
    }

    // Failure shows a fixed message in the footer and stops the refresh spinner. isReachEnd is
    // left unchanged, so scrolling near the end can try again.
    @Override
    protected void onApiFailure(ApiErrorMessage message) {
      footer.showText("获取音频失败了> <");
      ptrLayout.setRefreshComplete();
      isLoading = false;
    }
  };


  public static AudioListFragment newInstance(int type) {
    AudioListFragment fragment = new AudioListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  public static AudioListFragment newInstanceSearchType(String keyword){
    Bundle bundle=new Bundle();
    bundle.putInt("type",TYPE_SEARCH_RESULT);
    bundle.putString("keyword",keyword);
    AudioListFragment fragment=new AudioListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void onRefreshStarted(View view) {
    super.onRefreshStarted(view);
    // A refresh that starts while a page is loading is dropped and its spinner stopped at once, so
    // two requests never append into audios together.
    if (isLoading) {
      ptrLayout.setRefreshComplete();
      return;
    }
    loadAudio(0);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }


  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Loads more once the last visible position passes totalItemCount - 3. For example, with
    // totalItemCount 21, a last visible position of 19 or 20 triggers loadAudio with the current
    // list size as offset.
    if (!isReachEnd && view.getLastVisiblePosition() > totalItemCount - 3){
      if (!isLoading) {
        loadAudio(audios.size());
      }
    }
  }

  private ScrollDirectionDetectableGridView.OnDirectionChangeListener onDirectionChangeListener =
      new ScrollDirectionDetectableGridView.OnDirectionChangeListener() {
        @Override
        public void onScrollDirectionChanged(boolean currentScrollUp) {
          // The up flag is inverted into a scroll-down flag, and one event object is reused and
          // reposted for every change.
          scrollDirectionChangeEvent.setScrollDown(!currentScrollUp);
          EventBus.getDefault().post(scrollDirectionChangeEvent);
        }
      };
}

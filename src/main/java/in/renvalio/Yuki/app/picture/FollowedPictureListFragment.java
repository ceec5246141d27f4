/*
 * Shows a paged staggered grid of pictures from boards the signed-in user follows, or a sign-in
 * prompt when there is no current user. For a signed-in user, the user's info is fetched first.
 * That response decides whether to add a "follow more boards" header, attaches the adapter and
 * triggers the first page load. loadPicture appends each page to boardItems and pushes a copy to
 * the adapter. The scroll callback, pull-to-refresh and results returned from PictureActivity all
 * reuse or edit that shared list. The isLoadingMore and reload flags coordinate overlapping loads.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.GlobalActivityApi;
import in.renvalio.Yuki.apiv2.UserAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.BoardItem;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class FollowedPictureListFragment extends BaseFragment implements AbsListView.OnScrollListener {
	public void setTrackPv(String trackPv) {
		this.trackPv = trackPv;
	}

	/**
	 * A user following fewer boards than this gets the tip header, so a count of 4 shows it and 5
	 * does not.
	 */
	private static final int FOLLOW_BOARD_TIP_THRESHOLD = 5;

	private boolean reload;
	private String trackPv;
	/**
	 * Set when a scroll-triggered load starts and cleared on both success and failure, so onScroll
	 * cannot stack requests while one is pending.
	 */
	boolean isLoadingMore = false;
	private BoardItemPictureListAdapter boardItemPictureListAdapter;
	private StaggeredGridView waterfall;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Accumulates every loaded page in order. Its size is the next page offset, and the adapter
	 * only ever receives copies of it.
	 */
	private List<BoardItem> boardItems = new ArrayList<>();
	private GlobalActivityApi activityApi;
	private View loadingMoreView;
	private PictureListFragment.WaterfallScrollListener waterfallScrollListener;
	/**
	 * Last direction reported to waterfallScrollListener, so the listener is notified only on a
	 * change, not on every move event.
	 */
	private boolean isScrollDown = false;

	/**
	 * Infers scroll direction from raw finger movement. previousY is set only on ACTION_DOWN, so
	 * each move is measured against the touch-down point, not the previous move.
	 */
	private View.OnTouchListener scrollDirectionListener = new View.OnTouchListener() {
		private float previousY;
		private int threshold = 10;
		private boolean isScrollDown = false;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					previousY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					float y = event.getRawY();
					// With previousY 100, y 115 gives 15 > 10, meaning the finger moved down and
					// content scrolls up, so isScrollDown becomes false. Moves within 10 pixels
					// keep the earlier value.
					if (y - previousY > threshold) {
						isScrollDown = false;
					} else if (previousY - y > threshold) {
						isScrollDown = true;
					}
					if (FollowedPictureListFragment.this.isScrollDown != isScrollDown) {
						FollowedPictureListFragment.this.isScrollDown = isScrollDown;
						if (waterfallScrollListener != null) {
							// The listener receives the inverse flag, i.e. true when content is
							// moving up.
							waterfallScrollListener.onScrollDirectionChanged(!isScrollDown);
						}
					}
					break;
			}
			// Returning false leaves the event unconsumed, so the grid still scrolls normally.
			return false;
		}
	};

	private User currentUser;
	@Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null current user selects the login-tip layout, and none of the grid, adapter or
		// loading setup below runs for it.
		currentUser = DataReader.getInstance().getCurrentUser();
		final View rootView;
		if (currentUser == null) {
			rootView = inflater.inflate(R.layout.timeline_tip_no_login, null);
			rootView.findViewById(R.id.tip_invite).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TrackUtil.trackEvent("image.list.followed", "board.follow.indicate.click");
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					// This is started from the host activity, so the result for USER_INFO_REQUEST
					// is delivered to the activity rather than this fragment.
					FollowedPictureListFragment.this.getActivity().startActivityForResult(intent, IntentKeyConstants.USER_INFO_REQUEST);
				}
			});
		} else {
			rootView = inflater.inflate(R.layout.fragment_picture_waterfall, null);
			setUpLoadingView(rootView);
			loadingMoreView = inflater.inflate(R.layout.loading_more_progress_layout, null);
			loadingMoreView.setVisibility(View.INVISIBLE);

			pullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.ptrLayout);
			setUpPullToRefreshLayout(pullToRefreshLayout);
			waterfall = (StaggeredGridView) rootView.findViewById(R.id.ptrWaterfall);
			waterfall.setOverScrollMode(View.OVER_SCROLL_NEVER);

			waterfall.addFooterView(loadingMoreView);
			waterfall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TrackUtil.trackEvent(trackPv, "image.click");
					BoardItem boardItem = (BoardItem) parent.getAdapter().getItem(position);
					if (boardItem != null) {
						Picture picture = boardItem.getRelatedObject();
						Intent intent = new Intent(getActivity(), PictureActivity.class);
						intent.putExtra("pictureId", picture.get_id());
						startActivityForResult(intent, IntentKeyConstants.VIEW_PICTURE);
					}
				}
			});
			waterfall.setOnScrollListener(this);
			boardItemPictureListAdapter = new BoardItemPictureListAdapter(getActivity());
			boardItemPictureListAdapter.setTrackEventPage(trackPv);

			// The grid gets no adapter and no first load until this call succeeds. On failure only
			// the network error text is shown.
			UserAPI userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
			userAPI.getUserInfo(currentUser.get_id(), new BaseApiListener<User>(this) {
				@Override
				protected void onApiSuccess(User user) {
					boolean fewFollowedBoard = (user.getFollowingBoardCount() < FOLLOW_BOARD_TIP_THRESHOLD);
					if (fewFollowedBoard) {
						View headerView = inflater.inflate(R.layout.item_fewer_board_tips_header, null);
						headerView.findViewById(R.id.actionBtn).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), BoardListActivity.class);
								startActivity(intent);
							}
						});
						// The header is added before setAdapter is called below.
						waterfall.addHeaderView(headerView);
					}
					waterfall.setAdapter(boardItemPictureListAdapter);
					waterfall.setOnTouchListener(scrollDirectionListener);
					// Cleared before the first load so a repeated success starts from an empty
					// list.
					boardItems.clear();
					loadPicture(0);
				}

				@Override
				protected void onApiFailure(ApiErrorMessage message) {
					loadingIndicatorText.setText(getString(R.string.networkError));
					loadingIndicatorText.setVisibility(View.VISIBLE);
					loadingImage.setVisibility(View.GONE);
				}
			});
		}
		return rootView;
    }

	@Override
	protected void onRefreshStarted(View view) {
		// reload makes the next successful response replace the list instead of appending to it.
		reload = true;
		loadPicture(0);
	}

	/**
	 * Requests 40 activities starting at offset. For example, after one full page the scroll
	 * handler passes 40 for the second page.
	 */
	private void loadPicture(int offset) {
		activityApi = RetrofitAdapter.getInstance().create(GlobalActivityApi.class);
		activityApi.findFollowedBoardActivities(currentUser.get_id(), 40, offset, new BaseApiListener<Activity[]>(this) {
			@Override
			protected void onApiSuccess(Activity[] activities) {
				isLoadingMore = false;
				// On refresh, the old items are dropped and the adapter is emptied before the new
				// first page is appended.
				if (reload) {
					boardItems.clear();
					boardItemPictureListAdapter.setListData(new ArrayList<>(boardItems));
					reload = false;
				}
				// An empty page shows the empty tip only when nothing is loaded at all. Otherwise
				// it just hides the footer, which ends paging.
				if (activities == null || activities.length == 0) {
					if (boardItems.isEmpty()) {
						showEmptyView();
					} else {
						loadingMoreView.setVisibility(View.INVISIBLE);
					}
				} else {
					for (Activity activity : activities) {
						// Each activity's related object is cast to BoardItem, and its related
						// object is in turn treated as a Picture elsewhere.
						BoardItem boardItem = (BoardItem) activity.getRelatedObject();
						boardItems.add(boardItem);
					}
					setUpPicture();
				}
				// Stops the refresh indicator on every success, including responses to load-more
				// requests.
				pullToRefreshLayout.setRefreshing(false);
			}

			private void showEmptyView() {
				loadingImage.setVisibility(View.GONE);
				loadingIndicatorText.setVisibility(View.VISIBLE);
				loadingIndicatorText.setText(getString(R.string.pictrueFollowedEmptyTip));
			}

			@Override
			protected void onApiFailure(ApiErrorMessage message) {
				// Clears the load flag so a later scroll can retry.
				isLoadingMore = false;
				pullToRefreshLayout.setRefreshing(false);
				loadingImage.setVisibility(View.GONE);
				loadingIndicatorText.setVisibility(View.VISIBLE);
				loadingIndicatorText.setText(getString(R.string.networkError));
			}
		});
	}

	private void setUpPicture() {
		// The adapter gets a fresh copy, so later edits to boardItems do not reach it until the
		// next call.
		boardItemPictureListAdapter.setListData(new ArrayList<>(boardItems));
		loadingIndicator.setVisibility(View.GONE);
		loadingIndicatorText.setText(getString(R.string.pictrueSearchEmptyResult));
		loadingImage.setVisibility(View.GONE);
		loadingMoreView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
				case IntentKeyConstants.VIEW_PICTURE:
					String removedPictureId = data.getStringExtra("removedPictureId");
					if (removedPictureId != null) {
						// Walks backwards so removing index i never shifts an index not yet
						// visited, and it removes every duplicate of that id.
						for (int i = boardItems.size() - 1; i >= 0; i--) {
							Picture itemPicture = boardItems.get(i).getRelatedObject();
							if (removedPictureId.equals(itemPicture.get_id())) {
								boardItems.remove(i);
							}
						}
						boardItemPictureListAdapter.removeById(removedPictureId);
						boardItemPictureListAdapter.notifyDataSetChanged();
						break;
					}
					// Without a removal, an updated Picture may carry new vote and reply counts.
					// The adapter is redrawn only if a value actually changed.
					Picture picture = (Picture) data.getSerializableExtra("picture");
					if (picture == null) {
						break;
					}
					boolean valueChanged = boardItemPictureListAdapter.updateVoteReplyCount(picture);
					if (valueChanged) {
						boardItemPictureListAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	}

	public void setWaterfallScrollListener(PictureListFragment.WaterfallScrollListener waterfallScrollListener) {
		this.waterfallScrollListener = waterfallScrollListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Positions past the last data item are the footer, for example the last visible position
		// 40 with 40 items, so reaching it starts the next page.
		if (view.getLastVisiblePosition() > boardItems.size() - 1 && !isLoadingMore) {
			// 快到底部了
			if (firstVisibleItem == 0) {
				// While position 0 is still on screen, no load-more starts, so a list short enough
				// to show its end from the top is not paged automatically.
				return;
			}
			isLoadingMore = true;
			loadingMoreView.setVisibility(View.VISIBLE);
			// The current item count is the offset, continuing where the previous page ended.
			loadPicture(boardItems.size());
		}
	}

	/**
	 * Requires onCreateView to have run with a signed-in user, since the adapter is only created
	 * on that path.
	 */
	public void incrBoardCount(String pictureId) {
		boardItemPictureListAdapter.incrBoardCount(pictureId);
		boardItemPictureListAdapter.notifyDataSetChanged();
	}

	public static FollowedPictureListFragment newInstance() {
		return new FollowedPictureListFragment();
	}

}

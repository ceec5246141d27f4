/*
 * Screen of the category grid with pull-to-refresh and a loading footer. Each load, at creation or
 * on refresh, builds a new adapter, then asks for the user's lock setting, the custom entrances
 * and the category list. Cached entrances and categories count as fresh for one hour. The
 * adapter's share button asks anonymous users to log in, then shares to Sina Weibo, saves the user
 * config when logged in, and unlocks the grid. Returning from login reloads the user config.
 */
package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.UserConfigSaveApi;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.CategoryAPI;
import in.renvalio.Yuki.apiv2.ConfigAPI;
import in.renvalio.Yuki.apiv2.UserAPI;
import in.renvalio.Yuki.app.listener.ApiCallListener;
import in.renvalio.Yuki.app.widget.ApiLoader;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Category;
import in.renvalio.Yuki.data.CustomEntrance;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.UserConfig;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class CategoryListFragment extends BaseFragment {
	private PullToRefreshLayout pullToRefreshListView;
	private Button loadingIndicator;
	private ListView listView;
	private CategoryListAdapter adapter;
	private ApiLoader<Category> categoryListLoader;
	private int customEntranceCount;
	private UserAPI userAPI;
	private ConfigAPI configAPI;
	private CategoryAPI categoryAPI;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		TrackUtil.trackPageView("category.list");
		userAPI = RetrofitAdapter.getInstance().create(UserAPI.class);
		configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
		categoryAPI = RetrofitAdapter.getInstance().create(CategoryAPI.class);
		// The footer is added as not selectable, so taps on the loading indicator are ignored by
		// the list.
		pullToRefreshListView = (PullToRefreshLayout) inflater.inflate(R.layout.fragment_category_list, null);
		setUpPullToRefreshLayout(pullToRefreshListView);
		loadingIndicator = (Button) inflater.inflate(R.layout.btn_loading_indicator, null);
		listView = (ListView) pullToRefreshListView.findViewById(R.id.listView);
		listView.addFooterView(loadingIndicator, null, false);
		// The first load passes false, so fresh cached data avoids forced updates.
		startHttpRequest(false);
		return pullToRefreshListView;
	}

	@Override
	protected void onRefreshStarted(View view) {
		startHttpRequest(true);
	}

	/**
	 * initAdapter must run first because the three loaders use the adapter field. A new adapter
	 * also resets to locked until the user config arrives.
	 */
	private void startHttpRequest(boolean forceUpdate) {
		initAdapter();
		loadUserConfig();
		loadCustomEntrance(forceUpdate);
		loadCategoryList(forceUpdate);
	}

	private void initAdapter() {
		adapter = new CategoryListAdapter(getActivity());
		adapter.setShareListener(shareListener); // 分享的处理
		adapter.setUpCache("Home.Category.List");
		listView.setAdapter(adapter);
	}

	/**
	 * A field initializer, so it is set before onCreateView and initAdapter hand it to each
	 * adapter.
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (DataReader.getInstance().getCurrentUser() == null) {

				AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("请先登录用户以保存解锁记录")
						.setPositiveButton("现在登录", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								// USER_INFO_REQUEST is handled in onActivityResult, which reloads
								// the user config.
								startActivityForResult(intent, IntentKeyConstants.USER_INFO_REQUEST);
							}
						}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Choosing "later" still shares and unlocks, but no config is
								// saved because no user is logged in.
								shareMessage();
							}
						}).create();
				dialog.show();
			} else {
				shareMessage();
			}
		}
	};

	private void shareMessage() {
		ShareSDK.initSDK(getActivity());

		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(getString(R.string.weibo));
		Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
		// The thanks toast is shown right after share() is called, whatever the share's outcome.
		weibo.share(sp);
		Toast.makeText(getActivity(), getString(R.string.thanksSupport), Toast.LENGTH_SHORT).show();

		User user = DataReader.getInstance().getCurrentUser();
		if (user != null) {
			// Only logged-in users get the setting saved, with 0 as the second argument.
			UserConfigSaveApi configSaveApi = new UserConfigSaveApi(user.get_id(), 0);
			NetworkMgr.getInstance().startSync(configSaveApi);
		}

		// Unlocks only this adapter instance. The next refresh builds a new adapter that starts
		// locked again.
		adapter.setCategoryLocked(false);
	}

	private void loadCustomEntrance(boolean forceUpdate) {
		CachedData cachedData = CachedData.readFromDatabase("Home.Category.CustomEntrance");
		CustomEntrance customEntrance = null;
		boolean updatedNeeded = forceUpdate;
		if (cachedData != null) {
			customEntrance = (CustomEntrance) cachedData.getData();
			// `<` binds tighter than `|`, so the cache is stale when it was written more than
			// 3,600,000 ms (1 hour) ago. An entry written 90 minutes ago forces an update.
			updatedNeeded = updatedNeeded | cachedData.getUpdatedAt() < System.currentTimeMillis() - 3600 * 1000L;
		} else {
			updatedNeeded = true;
		}
		// 更新自定义入口
		if (updatedNeeded) {
			// On success the result is cached, the entrances are handed to the adapter, and the
			// category list reloads so setListData merges them in.
			configAPI.loadCustomEntrance("custom_entrances", new BaseApiListener<CustomEntrance>(this) {
				@Override
				protected void onApiSuccess(CustomEntrance ces) {
					CachedData cachedData = new CachedData();
					cachedData.setData(ces);
					cachedData.setUpdatedAt(System.currentTimeMillis());
					DataMgr.getInstance().updateSetting(new Setting("Home.Category.CustomEntrance", cachedData));

					Category[] customEntrances = ces.getCustom_entrances();
					adapter.addItems(customEntrances);
					customEntranceCount = customEntrances.length;
					loadCategoryList(false);
				}

				@Override
				protected void onApiFailure(ApiErrorMessage message) {

				}
			});
		} else {
			// Fresh cache: the stored entrances go to the adapter straight away, ready for the
			// category list load that follows.
			adapter.addItems(customEntrance.getCustom_entrances());
			customEntranceCount = customEntrance.getCustom_entrances().length;
		}
	}

	private void loadUserConfig() {
		if (DataReader.getInstance().getCurrentUser() != null) {
			userAPI.loadUserConfigByUserId(DataReader.getInstance().getCurrentUser().get_id(),
					new BaseApiListener<UserConfig>(this) {
						@Override
						protected void onApiSuccess(UserConfig userConfig) {
							if (userConfig != null) {
								// Failures and null configs leave the current lock state
								// unchanged.
								adapter.setCategoryLocked(userConfig.isCategoryLocked());
							}
						}

						@Override
						protected void onApiFailure(ApiErrorMessage message) {

						}
					});
		}
	}

	@SuppressWarnings("unchecked")
	private void loadCategoryList(boolean forceUpdate) {
		CachedData cachedData = CachedData.readFromDatabase("Home.Category.List");
		List<Category> categories = new ArrayList<Category>();
		// The freshness check here only decides whether the footer is hidden up front.
		// categoryListLoader.init() runs either way.
		boolean updatedNeeded = forceUpdate;
		if (cachedData != null) {
			categories = (List<Category>) cachedData.getData();
			updatedNeeded = updatedNeeded | cachedData.getUpdatedAt() < System.currentTimeMillis() - 3600 * 1000L;
		} else {
			updatedNeeded = true;
		}

		// Each call makes a new loader and replaces the field, binding it to the current adapter
		// and list. A limit of 18 is six full rows of three.
		categoryListLoader = new ApiLoader<Category>(adapter, listView);
		categoryListLoader.setFragment(this);
		categoryListLoader.setLimit(18);
		categoryListLoader.setApiCallListener(new ApiCallListener() {
			@Override
			public void call(int offset, int limit) {
				// The loader passes itself as the callback, so the results flow back into it and
				// on to the adapter.
				categoryAPI.findAllCategories(offset, limit, categoryListLoader);
			}
		});
		categoryListLoader.setOnLoadListener(new ApiLoader.OnLoadListener() {
			@Override
			public void onLoadingFailed() {
				// Callbacks can arrive after the fragment is detached; getString would then throw,
				// so each handler checks isAdded() first.
				if (isAdded()) {
					loadingIndicator.setVisibility(View.VISIBLE);
					// Tells a server error apart from having no network at all.
					if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
						loadingIndicator.setText(getString(R.string.appServerError));
					} else {
						loadingIndicator.setText(getString(R.string.networkError));
					}
					pullToRefreshListView.setRefreshing(false);
				}
			}

			@Override
			public void onLoadingFinished() {
				if (isAdded()) {
					// getCount counts grid rows, so zero means no categories at all.
					if (adapter.getCount() == 0) {
						loadingIndicator.setVisibility(View.VISIBLE);
						loadingIndicator.setText(getString(R.string.puddingNoResult));
					} else {
						loadingIndicator.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onLoadingSucceeded() {
				if (isAdded()) {
					loadingIndicator.setVisibility(View.GONE);
					pullToRefreshListView.setRefreshing(false);
				}
			}

			@Override
			public void onStartLoading() {
				if (isAdded()) {
					loadingIndicator.setText(getString(R.string.dataLoading));
				}
			}
		});
		if (!updatedNeeded) {
			loadingIndicator.setVisibility(View.GONE);
			Log.i("yuki_debug", "apiloader update");
		}
		categoryListLoader.init();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login return is handled here. Other request codes are left to the superclass.
		switch (requestCode) {
		case IntentKeyConstants.USER_INFO_REQUEST: // 从登录页面返回
			loadUserConfig();
			break;
		}
	}

}

/*
 * Shows categories as a grid: each list row holds three square tiles, so the row count is the
 * category count divided by three and rounded up. getView maps row p to categories 3p, 3p+1 and
 * 3p+2, and hides unused tiles on the last row. While the categories are locked, the row at
 * SHARE_SHOW_INDEX shows a share panel, and that row and every row after it are disabled behind
 * lock overlays. setListData merges the items given to addItems into the front of the new list,
 * redraws, and, if a cache key was set, saves the merged list with the current time. A tap on a
 * tile logs an event, then opens the category's anime list, or its URL if it has one.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Category;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter implements IHHListAdapter<Category> {
	/**
	 * Zero-based row index, so 7 is the eighth row, which starts at category index 21. While
	 * locked, this row and all rows below it are disabled.
	 */
	private static final int SHARE_SHOW_INDEX = 7; // 在第几行显示分享
	private List<Category> categories = new ArrayList<Category>();
	/**
	 * Tile width and height in pixels, plus the corner radius. All three are computed once in
	 * init() and applied to every newly inflated row.
	 */
	private int width, height, adius;
	private Activity activity;
	/**
	 * Starts locked, so rows from SHARE_SHOW_INDEX onward stay disabled until
	 * setCategoryLocked(false) is called.
	 */
	private boolean isCategoryLocked = true;
	private Category[] appendItems = new Category[] {};
	private View.OnClickListener shareBtnListener; // 分享按钮的监听器
	/**
	 * Stays null unless setUpCache is called; while null, saveCacheData writes nothing.
	 */
	private String cacheKey;

	public CategoryListAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.init();// 初始化屏幕的宽和高，还有圆角
	}

	public void setUpCache(String key) {
		this.cacheKey = key;
	}
	
	/**
	 * Saves the whole current list, including any merged appendItems, under cacheKey, stamped with
	 * the current time in milliseconds.
	 */
	private void saveCacheData() {
		if (this.cacheKey != null) {
			CachedData cachedData = new CachedData();
			cachedData.setData(this.categories);
			cachedData.setUpdatedAt(System.currentTimeMillis());
			DataMgr.getInstance().updateSetting(new Setting(this.cacheKey, cachedData));
		}
	}

	public void setCategoryLocked(boolean isCategoryLocked) {
		this.isCategoryLocked = isCategoryLocked;
		// Redraws the visible rows so the lock overlays and the share panel follow the new state.
		this.notifyDataSetChanged();
	}

	/**
	 * 这个变量是为了保证自定义入口能加入到列表中
	 * 
	 * @param items
	 */
	public void addItems(Category[] items) {
		// Only stored here, with no redraw. The items reach the list at the next setListData call.
		this.appendItems = items;
	}

	@Override
	public int getCount() {
		// 行数是格子的数目的三分之一，然后向上取整
		return categories == null ? 0 : (categories.size() + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		return categories == null ? null : categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row positions double as ids.
		return position;
	}

	private void init() {
		YukiApplication application = YukiApplication.getInstance();
		Resources resources = application.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// The screen width minus 26dp, split into three columns. For example, if 26dp is 78 px, a
		// 1080 px wide screen gives (1080 - 78) / 3 = 334 px per tile.
		width = (int) ((dm.widthPixels - DensityUtil.dip2px(application, 26)) * 1.0f / 3);// 每个view的实际宽度
		// Height equals width, so the tiles are square.
		height = width;
		adius = DensityUtil.dip2px(application, 6);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Sizing and corner setup happen only when a row is first inflated. Recycled rows get
		// their holder back from the view tag.
		if (convertView == null) {
			LayoutInflater inflaterService = (LayoutInflater) YukiApplication.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflaterService.inflate(R.layout.element_category, null);

			holder = new ViewHolder();

			holder.categoryView1 = convertView.findViewById(R.id.categoryView1);
			holder.imageView1 = (RoundImageView) convertView.findViewById(R.id.imageView1);
			holder.imageView1.setRectAdius(adius);
			holder.titleTextView1 = (TextView) convertView.findViewById(R.id.titleTextView1);
			holder.lockView1 = (RoundImageView) convertView.findViewById(R.id.lockView1);

			holder.categoryView2 = convertView.findViewById(R.id.categoryView2);
			holder.imageView2 = (RoundImageView) convertView.findViewById(R.id.imageView2);
			holder.imageView2.setRectAdius(adius);
			holder.titleTextView2 = (TextView) convertView.findViewById(R.id.titleTextView2);
			holder.lockView2 = (RoundImageView) convertView.findViewById(R.id.lockView2);

			holder.categoryView3 = convertView.findViewById(R.id.categoryView3);
			holder.imageView3 = (RoundImageView) convertView.findViewById(R.id.imageView3);
			holder.imageView3.setRectAdius(adius);
			holder.titleTextView3 = (TextView) convertView.findViewById(R.id.titleTextView3);
			holder.lockView3 = (RoundImageView) convertView.findViewById(R.id.lockView3);

			holder.shareView = convertView.findViewById(R.id.shareView);
			holder.shareBtn = (Button) convertView.findViewById(R.id.shareBtn);

			holder.lockView1.getLayoutParams().height = this.height;
			holder.lockView1.getLayoutParams().width = this.width;
			// A third of the tile as padding on each side leaves the lock icon in the middle
			// third. With a 334 px tile, the padding is 111 px on each side.
			holder.lockView1.setPadding(width / 3, height / 3, width / 3, height / 3);
			holder.imageView1.getLayoutParams().width = this.width;
			holder.imageView1.getLayoutParams().height = this.height;

			holder.lockView2.getLayoutParams().width = this.width;
			holder.lockView2.getLayoutParams().height = this.height;
			holder.lockView2.setPadding(width / 3, height / 3, width / 3, height / 3);
			holder.imageView2.getLayoutParams().width = this.width;
			holder.imageView2.getLayoutParams().height = this.height;

			holder.lockView3.getLayoutParams().width = this.width;
			holder.lockView3.getLayoutParams().height = this.height;
			holder.lockView3.setPadding(width / 3, height / 3, width / 3, height / 3);
			holder.imageView3.getLayoutParams().width = this.width;
			holder.imageView3.getLayoutParams().height = this.height;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets to CENTER on every bind because a recycled view may still be CENTER_CROP from an
		// earlier image. CENTER_CROP comes back only when this row's load completes.
		holder.imageView1.setScaleType(ScaleType.CENTER);
		holder.imageView2.setScaleType(ScaleType.CENTER);
		holder.imageView3.setScaleType(ScaleType.CENTER);
		// 获取数据
		final Category category1 = categories.get(position * 3);
		final Category category2 = categories.size() > position * 3 + 1 ? categories.get(position * 3 + 1) : null;
		final Category category3 = categories.size() > position * 3 + 2 ? categories.get(position * 3 + 2) : null;
		// 看是否要显示分享的按钮
		if (isCategoryLocked && position == SHARE_SHOW_INDEX) {
			holder.shareView.setVisibility(View.VISIBLE);
			// If no share listener has been set, the button keeps whatever listener it already
			// had.
			if (shareBtnListener != null) {
				holder.shareBtn.setOnClickListener(shareBtnListener);
			}
		} else {
			holder.shareView.setVisibility(View.GONE);
		}

		// 锁定的分类
		if (isCategoryLocked && position >= SHARE_SHOW_INDEX) {
			holder.categoryView1.setEnabled(false);
			holder.lockView1.setVisibility(View.VISIBLE);

			holder.categoryView2.setEnabled(false);
			holder.lockView2.setVisibility(View.VISIBLE);

			holder.categoryView3.setEnabled(false);
			holder.lockView3.setVisibility(View.VISIBLE);
		} else {
			holder.categoryView1.setEnabled(true);
			holder.lockView1.setVisibility(View.GONE);

			holder.categoryView2.setEnabled(true);
			holder.lockView2.setVisibility(View.GONE);

			holder.categoryView3.setEnabled(true);
			holder.lockView3.setVisibility(View.GONE);
		}

		if (category1 != null) {
			holder.categoryView1.setVisibility(View.VISIBLE);
			holder.categoryView1.setOnClickListener(new CategoryListener(category1));

			String imgUrl = null;
			Image image = category1.getImage();
			if (image != null) {
				// Requests an image URL at the tile's pixel size. With no Image, imgUrl stays null
				// and is still passed to the loader.
				imgUrl = image.getUrl(width, height);
			}
			// The listener captures the final holder, so the crop switch goes to the view that was
			// bound when the load started.
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageView1, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// 显示的时候居中裁剪
					holder.imageView1.setScaleType(ScaleType.CENTER_CROP);
				}
			});

			String title = category1.getName();
			holder.titleTextView1.setText(title);
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space, so the other tiles stay in
			// their columns.
			holder.categoryView1.setVisibility(View.INVISIBLE);
		}

		if (category2 != null) {
			holder.categoryView2.setVisibility(View.VISIBLE);
			holder.categoryView2.setOnClickListener(new CategoryListener(category2));

			String imgUrl = null;
			Image image = category2.getImage();
			if (image != null) {
				imgUrl = image.getUrl(width, height);
			}
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageView2, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// 显示的时候居中裁剪
					holder.imageView2.setScaleType(ScaleType.CENTER_CROP);
				}
			});

			String title = category2.getName();
			holder.titleTextView2.setText(title);
		} else {
			holder.categoryView2.setVisibility(View.INVISIBLE);
		}

		if (category3 != null) {
			holder.categoryView3.setVisibility(View.VISIBLE);
			holder.categoryView3.setOnClickListener(new CategoryListener(category3));

			String imgUrl = null;
			Image image = category3.getImage();
			if (image != null) {
				imgUrl = image.getUrl(width, height);
			}
			ImageLoader.getInstance().displayImage(imgUrl, holder.imageView3, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// 显示的时候居中裁剪
					holder.imageView3.setScaleType(ScaleType.CENTER_CROP);
				}
			});

			String title = category3.getName();
			holder.titleTextView3.setText(title);
		} else {
			holder.categoryView3.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * 点击分类：没有url时打开分类的动画列表，否则打开url
	 */
	private class CategoryListener implements View.OnClickListener {
		private Category category;

		public CategoryListener(Category category) {
			this.category = category;
		}

		@Override
		public void onClick(View v) {
			TrackUtil.trackEvent("category.list", "category." + category.getName() + ".click");
			// A null or empty URL opens the anime list with the category's id and name. Otherwise
			// the URL is opened.
			if (TextUtils.isEmpty(category.getUrl())) {
				Intent intent = new Intent(YukiApplication.getInstance(), AnimeListActivity.class);
				intent.putExtra("categoryId", category.get_id());
				intent.putExtra("naviTitle", category.getName()); // 传分类的名字
				activity.startActivity(intent);
			} else {
				YukiApplication.getInstance().openUrl(category.getUrl());
			}
		}
	}

	/**
	 * Filled once per inflated row and stored as the row's tag. The fields are numbered by column,
	 * left to right.
	 */
	private class ViewHolder {
		public View categoryView1, categoryView2, categoryView3;
		public RoundImageView imageView1, imageView2, imageView3, lockView1, lockView2, lockView3;
		public TextView titleTextView1, titleTextView2, titleTextView3;
		public View shareView; // 分享按钮
		public Button shareBtn; // 分享按钮
	}

	@Override
	public List<Category> getListData() {
		// Returns the live list, not a copy, when one is set. Otherwise it returns a new empty
		// list on each call.
		return this.categories == null ? new ArrayList<Category>() : categories;
	}

	@Override
	public boolean setListData(List<Category> data) {
		this.categories = data;
		if (this.appendItems != null) {
			for (int i = 0; i < this.appendItems.length; i++) {
				Category category = this.appendItems[i];
				if (!this.categories.contains(category)) { // 利用category中的equals函数
					this.categories.add(i, category);
				}
			}
		}
		this.notifyDataSetChanged();
		// Saves after the merge, so the cache holds the list as it is shown.
		saveCacheData();
		return false;
	}

	/**
	 * 设置分享按钮的监听器
	 * 
	 * @param listener
	 */
	public void setShareListener(View.OnClickListener listener) {
		this.shareBtnListener = listener;
	}
}

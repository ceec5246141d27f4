/*
 * Presents three pages of hot pictures in a ViewPager, with a tab text and underline per page.
 * Clicking a tab moves the pager, and a page change records an analytics event and updates which
 * tab pair is selected. The header buttons go back or open search.
 */
package in.renvalio.Yuki.app.picture;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.SearchActivity;
import in.renvalio.Yuki.misc.TrackUtil;

public class HotPictureListActivity extends BaseActivity {

	private HotPictureListPagerAdapter adapter;
	@Bind(R.id.tab0Text)
	TextView tab0Text;
	@Bind(R.id.tab0Underline)
	View tab0Underline;
	@Bind(R.id.tab1Text)
	TextView tab1Text;
	@Bind(R.id.tab1Underline)
	View tab1Underline;
	@Bind(R.id.tab2Text)
	TextView tab2Text;
	@Bind(R.id.tab2Underline)
	View tab2Underline;
	@Bind(R.id.naviRightBtn)
	View searchButton;
	@Bind(R.id.viewPager)
	ViewPager viewPager;

	@OnPageChange(R.id.viewPager)
	void onPageSelected(int position) {
		// Positions 0 and 1 have their own events, and any other position is tracked as the third
		// tab.
		if (position == 0) {
			TrackUtil.trackEvent("image.hottest", "today.image.click");
		} else if (position == 1) {
			TrackUtil.trackEvent("image.hottest", "tomonth.image.click");
		} else {
			TrackUtil.trackEvent("image.hottest", "toyear.image.click");
		}
		updateTab(position);
	}

	@OnClick(R.id.naviBackBtn)
	void back() {
		onBackPressed();
	}

	@OnClick(R.id.naviRightBtn)
	void gotoSearch() {
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("searchType", 2);
		startActivity(intent);
	}

	@OnClick({R.id.tab0Text, R.id.tab1Text, R.id.tab2Text})
	void onTabClick(View view) {
		if (view == tab0Text) {
			viewPager.setCurrentItem(0);
		} else if (view == tab1Text) {
			viewPager.setCurrentItem(1);
		} else {
			// Any view other than the first two tabs selects page 2.
			viewPager.setCurrentItem(2);
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		TrackUtil.trackPageView("image.hottest");
		// The content view is set before super.onCreate and before ButterKnife.bind, so the bound
		// views exist when binding runs.
		setContentView(R.layout.activity_hot_picture_list);
        super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		adapter = new HotPictureListPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// 防止离屏的fragment被销毁
		viewPager.setOffscreenPageLimit(2);
		// Highlights the first tab directly, since no page change has happened yet when the screen
		// opens.
		updateTab(0);
		tab0Text.setText(getString(R.string.daily));
		tab1Text.setText(getString(R.string.weekly));
		tab2Text.setText(getString(R.string.monthly));
    }

	private void updateTab(int position) {
		// Only the pair matching position is selected. For positions 0 to 2, exactly one tab is
		// highlighted.
		tab0Text.setSelected(position == 0);
		tab0Underline.setSelected(position == 0);
		tab1Text.setSelected(position == 1);
		tab1Underline.setSelected(position == 1);
		tab2Text.setSelected(position == 2);
		tab2Underline.setSelected(position == 2);
	}

}

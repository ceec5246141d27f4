package in.renvalio.Yuki.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * A top bar whose middle holds the page titles of a ViewPager as tabs, with an action button on
 * the right. Each page can have a page view name that is tracked when the page is shown.
 */
public class ShareNaviTabs extends RelativeLayout {
    private LinearLayout tabContainer;
    private ImageView rightView;
    private ViewPager viewPager;
    private String[] pvs;

    public ShareNaviTabs(Context context) {
        super(context);
        init(context);
    }

    public ShareNaviTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_share_navi_tabs, this);
        tabContainer = (LinearLayout) findViewById(R.id.naviTabs);
        rightView = (ImageView) findViewById(R.id.naviRight);
        setBackgroundResource(R.color.White);
    }

    /**
     * Builds a tab per page from the pager's titles (the pager must have its adapter by the time
     * it is laid out) and follows the pager's page.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                trackPage(position);
            }
        });
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                buildTabs();
                if (newAdapter != null) {
                    trackPage(pager.getCurrentItem());
                }
            }
        });
        buildTabs();
    }

    /**
     * One page view name per page, in page order.
     */
    public void setPv(String... pvs) {
        this.pvs = pvs;
        if (viewPager != null && viewPager.getAdapter() != null) {
            trackPage(viewPager.getCurrentItem());
        }
    }

    public void setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    private void buildTabs() {
        tabContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = (TextView) inflater.inflate(R.layout.element_navi_tab, tabContainer, false);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabContainer.addView(tab);
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            tabContainer.getChildAt(i).setSelected(i == position);
        }
    }

    private void trackPage(int position) {
        if (pvs != null && position < pvs.length) {
            TrackUtil.trackPageView(pvs[position]);
        }
    }
}

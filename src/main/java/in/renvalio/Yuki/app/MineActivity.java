package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * The "mine" page: the anime the user has watched and the downloads, as the two pages of
 * MinePagerAdapter under a tab each.
 */
public class MineActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TextView watchedTab;
    private TextView downloadedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.naviTextView)).setText(R.string.mine);
        watchedTab = (TextView) findViewById(R.id.watchedTab);
        watchedTab.setOnClickListener(this);
        downloadedTab = (TextView) findViewById(R.id.downloadedTab);
        downloadedTab.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MinePagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);
    }

    private void selectTab(int position) {
        watchedTab.setSelected(position == 0);
        downloadedTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.watchedTab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.downloadedTab:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}

package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.CategoryListFragment;
import in.renvalio.Yuki.app.OnairAnimeListFragment;
import in.renvalio.Yuki.app.TimetableListFragment;

/**
 * A section of the anime pages under a navigation bar: the on-air waterfall, the timetable, or
 * the anime category grid. The extra "section" names it ({@link #SECTION_ONAIR},
 * {@link #SECTION_TIMETABLE}); without it, as the route "anime_category" opens it, it is the
 * category grid.
 */
public class AnimeSectionActivity extends BaseActivity {
    public static final String SECTION_ONAIR = "onair";
    public static final String SECTION_TIMETABLE = "timetable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_section);
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String section = getIntent().getStringExtra("section");
        int title;
        Fragment fragment;
        if (SECTION_ONAIR.equals(section)) {
            title = R.string.animeTabOnair;
            fragment = new OnairAnimeListFragment();
        } else if (SECTION_TIMETABLE.equals(section)) {
            title = R.string.animeTabTimetable;
            fragment = new TimetableListFragment();
        } else {
            title = R.string.animeTabCategory;
            fragment = new CategoryListFragment();
        }
        ((TextView) findViewById(R.id.naviTextView)).setText(title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.sectionContainer, fragment).commit();
        }
    }
}

/*
 * Screen listing picture events. It records a page view, sets the navigation title to the event
 * list string, wires the back button, and hosts PictureEventListFragment in R.id.fragment.
 */
package in.renvalio.Yuki.app.picture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.misc.TrackUtil;

public class PictureEventListActivity extends BaseActivity {

    @Bind(R.id.naviTextView)
    TextView titleView;

    @OnClick(R.id.naviBackBtn)
    void onNaviBackPressed() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TrackUtil.trackPageView("event.list");
        setContentView(R.layout.activity_picture_event_list);
        super.onCreate(savedInstanceState);
        // Binding runs after setContentView, so the @Bind and @OnClick targets already exist.
        ButterKnife.bind(this);
        titleView.setText(getString(R.string.eventList));

        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = fm.findFragmentById(R.id.fragment);
        // Reuses a fragment the FragmentManager has already restored into the container, so
        // recreating the activity does not add a second one.
        if (fragment == null) {
            fragment = PictureEventListFragment.newInstance();
            fm.beginTransaction().add(R.id.fragment, fragment).commit();
        }
    }

}

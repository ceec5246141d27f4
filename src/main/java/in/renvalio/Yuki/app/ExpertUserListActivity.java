/*
 * Hosts ExpertUserListFragment under a navigation bar with a back button and a fixed title. The
 * back button finishes the activity.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;

public class ExpertUserListActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_user_list);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.expertUserListFragment);
        // After recreation the fragment manager already holds the restored fragment, so a new one
        // is only added when none is found.
        if (fragment == null) {
            Fragment userListFragment = new ExpertUserListFragment();
            fm.beginTransaction()
                    .add(R.id.expertUserListFragment, userListFragment)
                    .commit();
        }

        ImageView naviBackButton = (ImageView) findViewById(R.id.naviBackBtn);
        naviBackButton.setOnClickListener(this);
        TextView titleText = (TextView)findViewById(R.id.naviTextView);


        titleText.setText("全部推荐用户");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.naviBackBtn) {
            finish();
        }
    }
}

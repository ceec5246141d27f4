/*
 * Hosts the followee comment list fragment under a fixed title, with a back button that finishes
 * the activity.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.fragments.CommentFolloweeFragment;

public class TimelineActivity extends BaseActivity {

    private CommentFolloweeFragment commentFolloweeFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);

        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored after recreation is reused; a new one is added only when the
        // container is empty, so it is never added twice.
        commentFolloweeFragment = (CommentFolloweeFragment) fm.findFragmentById(R.id.followeeFragment);
        if (commentFolloweeFragment == null) {
            commentFolloweeFragment = new CommentFolloweeFragment();
            fm.beginTransaction().add(R.id.followeeFragment, commentFolloweeFragment).commit();
        }

        ((TextView) findViewById(R.id.naviTextView)).setText("时间线");

        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}

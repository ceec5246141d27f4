package in.renvalio.Yuki.app.video;

import android.os.Bundle;
import android.view.View;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;

/**
 * Tells how to contribute a video from a computer: the address to open there and what to do.
 */
public class ContributeVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribute_video);
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

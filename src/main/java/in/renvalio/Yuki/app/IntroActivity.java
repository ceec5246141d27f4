package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.view.View;

import in.renvalio.Yuki.R;

/**
 * Introduces coins; a tap anywhere closes it.
 */
public class IntroActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

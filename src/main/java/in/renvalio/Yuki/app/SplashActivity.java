package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.misc.SplashUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * The launch screen: shows the current splash image (or the default one) for a moment, fetches
 * the splash config for the next launches, then opens the main screen. A tapped splash opens its
 * link, and the main screen follows when the user comes back.
 */
public class SplashActivity extends BaseActivity {
    private static final long SPLASH_MILLIS = 2000;

    private final Handler handler = new Handler();
    private SplashUtil splashUtil;
    private boolean timeUp;

    private final Runnable timeUpRunnable = new Runnable() {
        @Override
        public void run() {
            timeUp = true;
            if (!splashUtil.isClicked()) {
                openMainScreen();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        splashUtil = new SplashUtil(this);
        splashUtil.display((ImageView) findViewById(R.id.splashImageView),
                (GifImageView) findViewById(R.id.gifImageView));
        splashUtil.downloadAndSave();
        handler.postDelayed(timeUpRunnable, SPLASH_MILLIS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timeUp && splashUtil.isClicked()) {
            openMainScreen();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(timeUpRunnable);
    }

    private void openMainScreen() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, RootActivity.class));
        finish();
    }
}

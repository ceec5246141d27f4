package in.renvalio.Yuki;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.misc.VideoPlayer;

/**
 * Plays a video on its source's web page: the videoPageUrl of the "videoPlayInfo" extra, under the
 * "title" and "source" extras. A video that may also play in the app (playDirectly) after a delay
 * (playDelay, in seconds, above 0) goes to the app's player once the delay has passed, with the
 * same extras; a negative delay keeps it on the page.
 */
public class WebVideoActivity extends BaseActivity {

    private WebView webView;
    private final Handler handler = new Handler();

    private final Runnable playInApp = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(getIntent());
            intent.setClass(WebVideoActivity.this, VideoPlayer.get());
            // A caller waiting for this screen's result gets the player's instead.
            if (getCallingActivity() != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video);

        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.naviTextView)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.sourceTextView)).setText(getIntent().getStringExtra("source"));

        VideoPlayInfo videoPlayInfo = (VideoPlayInfo) getIntent().getSerializableExtra("videoPlayInfo");
        if (videoPlayInfo == null || TextUtils.isEmpty(videoPlayInfo.getVideoPageUrl())) {
            Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(videoPlayInfo.getVideoPageUrl());

        if (videoPlayInfo.isPlayDirectly() && videoPlayInfo.getPlayDelay() > 0) {
            handler.postDelayed(playInApp, videoPlayInfo.getPlayDelay() * 1000);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(playInApp);
        if (webView != null) {
            webView.destroy();
        }
    }
}

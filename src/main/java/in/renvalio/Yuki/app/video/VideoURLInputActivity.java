package in.renvalio.Yuki.app.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Video;

/**
 * Contributes a video by the address of its web page, with a title and an optional introduction.
 */
public class VideoURLInputActivity extends BaseActivity {
    /**
     * The contribution's source code for a web page's address (1 is a file from the device).
     */
    private static final int SOURCE_WEB_PAGE = 2;

    private EditText urlEdit;
    private EditText titleEdit;
    private EditText introEdit;
    private View submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_url_input);

        urlEdit = (EditText) findViewById(R.id.videoUrl);
        titleEdit = (EditText) findViewById(R.id.videoTitle);
        introEdit = (EditText) findViewById(R.id.videoIntro);
        submitBtn = findViewById(R.id.naviRightBtn);
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String url = urlEdit.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            showToast("请填写视频页面的地址（http:// 开头）");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            showToast("请填写标题");
            return;
        }
        submitBtn.setEnabled(false);
        RetrofitAdapter.getInstance().create(VideoAPI.class).postVideo(title, introEdit.getText().toString().trim(),
                url, SOURCE_WEB_PAGE, false, new BaseApiListener<Video>() {
                    @Override
                    protected void onApiSuccess(Video video) {
                        showToast("投稿成功，审核通过后就会出现啦");
                        finish();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage errorMessage) {
                        submitBtn.setEnabled(true);
                        showToast(errorMessage != null && !TextUtils.isEmpty(errorMessage.getDescription())
                                ? errorMessage.getDescription() : "投稿失败");
                    }
                });
    }
}

package in.renvalio.Yuki.app.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.view.LoginReminderWindow;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Contributes a file from the device ("fileUri", "source" 1, "isMusic"): the user names it and
 * describes it; publishing uploads the file and then submits the contribution.
 */
public class VideoInfoEditActivity extends BaseActivity {
    private static final String BUCKET = "yuki-video";

    private String fileUri;
    private int source;
    private boolean music;
    private EditText titleEdit;
    private EditText introEdit;
    private View publishBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info_edit);
        fileUri = getIntent().getStringExtra("fileUri");
        source = getIntent().getIntExtra("source", 1);
        music = getIntent().getBooleanExtra("isMusic", false);

        ((TextView) findViewById(R.id.naviTextView)).setText(R.string.videoContribute);
        ((TextView) findViewById(R.id.fileView)).setText(new File(fileUri).getName());
        titleEdit = (EditText) findViewById(R.id.titleEdit);
        introEdit = (EditText) findViewById(R.id.introEdit);
        publishBtn = findViewById(R.id.publishBtn);
        findViewById(R.id.naviBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        final String title = titleEdit.getText().toString().trim();
        if (title.isEmpty()) {
            showToast(getString(R.string.videoTitleRequired));
            return;
        }
        if (User.current() == null) {
            LoginReminderWindow.init(this).show();
            return;
        }
        publishBtn.setEnabled(false);
        showToast(getString(R.string.videoUploading));
        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        Conf.setBUCKET_NAME(BUCKET);
        IO.putFile(this, Conf.getToken(), UUID.randomUUID().toString(), Uri.fromFile(new File(fileUri)), extra,
                new JSONObjectRet() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        String url = "http://" + Conf.getDomain() + "/" + resp.optString("key", "");
                        RetrofitAdapter.getInstance().create(VideoAPI.class).postVideo(title,
                                introEdit.getText().toString().trim(), url, source, music,
                                new BaseApiListener<Video>() {
                                    @Override
                                    protected void onApiSuccess(Video video) {
                                        showToast(getString(R.string.videoContributed));
                                        finish();
                                    }

                                    @Override
                                    protected void onApiFailure(ApiErrorMessage message) {
                                        failed();
                                    }
                                });
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        failed();
                    }
                });
    }

    private void failed() {
        publishBtn.setEnabled(true);
        showToast(getString(R.string.videoContributeFailure));
    }
}

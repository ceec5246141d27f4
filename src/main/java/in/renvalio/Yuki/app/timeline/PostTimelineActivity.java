package in.renvalio.Yuki.app.timeline;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.TimelinePostApi;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

/**
 * Writes a post on the current user's timeline.
 */
public class PostTimelineActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener {
    private EditText contentEdit;
    private TextView sendButton;
    private TimelinePostApi postApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_post);
        TrackUtil.trackPageView("timeline.post");

        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.naviTextView)).setText(R.string.postTimeline);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        sendButton = (TextView) findViewById(R.id.naviRightBtn);
        sendButton.setText(R.string.chatSend);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
    }

    private void post() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show();
            return;
        }
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.postTimelineEmpty));
            return;
        }
        if (postApi != null) {
            return;
        }
        postApi = new TimelinePostApi(content);
        sendButton.setEnabled(false);
        NetworkMgr.getInstance().startSync(postApi);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() != postApi) {
            return;
        }
        if (response.isSucceeded()) {
            showToast(getString(R.string.postCreateSuccess));
            finish();
        } else {
            postApi = null;
            sendButton.setEnabled(true);
            showToast(getString(R.string.postCreateFailure));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }
}

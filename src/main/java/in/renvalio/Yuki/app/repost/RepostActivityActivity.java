package in.renvalio.Yuki.app.repost;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ActivityRepostApi;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

/**
 * Reposts the activity of the "activityId" extra to the current user's timeline, with the words
 * the user adds (they may be left empty).
 */
public class RepostActivityActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener {
    private String activityId;
    private EditText contentEdit;
    private TextView sendButton;
    private ActivityRepostApi repostApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_post);
        activityId = getIntent().getStringExtra("activityId");
        TrackUtil.trackPageView("repost");

        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.naviTextView)).setText(R.string.repost);
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        contentEdit.setHint(R.string.repostHint);
        sendButton = (TextView) findViewById(R.id.naviRightBtn);
        sendButton.setText(R.string.chatSend);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repost();
            }
        });
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
    }

    private void repost() {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show();
            return;
        }
        if (activityId == null || repostApi != null) {
            return;
        }
        repostApi = new ActivityRepostApi(activityId, contentEdit.getText().toString().trim());
        sendButton.setEnabled(false);
        NetworkMgr.getInstance().startSync(repostApi);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() != repostApi) {
            return;
        }
        if (response.isSucceeded()) {
            showToast(getString(R.string.repostSuccess));
            finish();
        } else {
            repostApi = null;
            sendButton.setEnabled(true);
            showToast(getString(R.string.repostFailure));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }
}

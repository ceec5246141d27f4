package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ApplyGroupOwnerApi;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

/**
 * Applies to own a group that has no owner (the "groupId" extra): how the applicant would run the
 * group and who they are, both required.
 */
public class ApplyGroupOwnerActivity extends BaseActivity implements View.OnClickListener,
        NetworkMgr.OnApiCallFinishedListener {
    private String groupId;
    private EditText principleEdit;
    private EditText selfIntroEdit;
    private ApplyGroupOwnerApi applyApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_group_owner);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        groupId = getIntent().getStringExtra("groupId");
        principleEdit = (EditText) findViewById(R.id.principleEdit);
        selfIntroEdit = (EditText) findViewById(R.id.selfIntroEdit);
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        findViewById(R.id.naviRightBtn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.naviRightBtn:
                apply();
                break;
        }
    }

    private void apply() {
        String principle = principleEdit.getText().toString().trim();
        String selfIntro = selfIntroEdit.getText().toString().trim();
        if (TextUtils.isEmpty(principle) || TextUtils.isEmpty(selfIntro)) {
            showToast(getString(R.string.groupApplyRequired));
            return;
        }
        applyApi = new ApplyGroupOwnerApi(principle, selfIntro, groupId);
        NetworkMgr.getInstance().startSync(applyApi);
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() != applyApi) {
            return;
        }
        if (response.isSucceeded()) {
            showToast(getString(R.string.groupApplySent));
            finish();
        } else {
            ApiErrorMessage message = response.getErrorMessage();
            showToast(message != null && message.getDescription() != null
                    ? message.getDescription() : getString(R.string.groupApplyFailure));
        }
    }
}

package in.renvalio.Yuki.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.UserReportAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;

import java.io.Serializable;

/**
 * Reports content: the user picks a reason and may add a few words. The target comes from the
 * extras "targetId" and "targetType" (a UserReportAPI.TARGET_TYPE value). A sent report thanks the
 * user and closes the screen.
 */
public class UserReportActivity extends BaseActivity {
    private String targetId;
    private int targetType;
    private RadioGroup reasonGroup;
    private EditText reasonEdit;
    private View submitBtn;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_report);

        targetId = getIntent().getStringExtra("targetId");
        targetType = getIntent().getIntExtra("targetType", UserReportAPI.TARGET_TYPE_UNKNOWN);

        ((TextView) findViewById(R.id.naviTextView)).setText(R.string.report);
        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        reasonGroup = (RadioGroup) findViewById(R.id.reportReasonGroup);
        reasonEdit = (EditText) findViewById(R.id.reportReasonEdit);
        submitBtn = findViewById(R.id.naviRightBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The REPORT_TYPE of the checked reason, or 0 when none is checked.
     */
    private int checkedReportType() {
        switch (reasonGroup.getCheckedRadioButtonId()) {
            case R.id.reportTypePorn:
                return UserReportAPI.REPORT_TYPE_PORN;
            case R.id.reportTypeBloody:
                return UserReportAPI.REPORT_TYPE_BLOODY;
            case R.id.reportTypeDirty:
                return UserReportAPI.REPORT_TYPE_DIRTY;
            case R.id.reportTypeAd:
                return UserReportAPI.REPORT_TYPE_AD;
            case R.id.reportTypeInsult:
                return UserReportAPI.REPORT_TYPE_INSULT;
            case R.id.reportTypeSpoiler:
                return UserReportAPI.REPORT_TYPE_SPOILER;
            case R.id.reportTypeBoring:
                return UserReportAPI.REPORT_TYPE_BORING;
            case R.id.reportTypeCopycat:
                return UserReportAPI.REPORT_TYPE_COPYCAT;
            case R.id.reportTypeOther:
                return UserReportAPI.REPORT_TYPE_OTHER;
            default:
                return 0;
        }
    }

    /**
     * An empty description is sent as no reason at all.
     */
    private void submit() {
        int reportType = checkedReportType();
        if (reportType == 0) {
            showToast(getString(R.string.reportTypeRequired));
            return;
        }
        String reason = reasonEdit.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            reason = null;
        }

        submitBtn.setEnabled(false);
        progressDialog = ProgressDialog.show(this, getString(R.string.pleaseWait), getString(R.string.sending), true);
        RetrofitAdapter.getInstance().create(UserReportAPI.class).report(targetId, targetType, reportType, reason,
                new BaseApiListener<Serializable>() {
                    @Override
                    protected void onApiSuccess(Serializable result) {
                        dismissProgressDialog();
                        showToast(getString(R.string.thanksReport));
                        finish();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        dismissProgressDialog();
                        submitBtn.setEnabled(true);
                        showToast(getString(R.string.reportFailure));
                    }
                });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }
}

/*
 * Lets the user change their nickname: the save button sends a UserSaveApi request through the
 * shared NetworkMgr, and a listener registered for the activity's lifetime handles the result. On
 * success the returned data is cached under "User" with the current time, RESULT_OK is set and the
 * activity closes; on failure a toast shows the error description.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.UserSaveApi;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

public class UsernameEditActivity extends BaseActivity implements View.OnClickListener {
    // API
    private UserSaveApi userSaveApi;
    private EditText nameEditText;

    // 回调监听器
    private NetworkMgr.OnApiCallFinishedListener userSaveListener = new NetworkMgr.OnApiCallFinishedListener() {
        @Override
        public void onApiCallFinished(ApiCallResponse<?> response) {
            // Handles only the response whose API is the exact object from the latest saveNickname
            // call, compared by identity; responses for any other request are ignored.
            if (response.getApi() == userSaveApi) {
                if (response.isSucceeded()) {
                    showToast(getString(R.string.saveSuccess));
                    // 返回成功
                    setResult(RESULT_OK);
                    // A null response body still produces a cache entry, carrying only the update
                    // time.
                    CachedData userData = new CachedData();
                    if (response.getData() != null) {
                        userData.setData(response.getData());
                    }
                    userData.setUpdatedAt(System.currentTimeMillis());
                    // Written before finish(), so the cache already holds the new data when this
                    // activity closes.
                    userData.save(DataMgr.getInstance(), "User");
                    finish();

                } else {
                    ApiErrorMessage errorMsg = response.getErrorMessage();
                    showToast(getString(R.string.saveFailure) + errorMsg.getDescription());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_edit);
        // Registered here and removed in onDestroy, so a result that arrives while the activity
        // exists is handled even if the activity is not in front.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(userSaveListener);
        initView();
    }

    private void initView() {
        // Navi Bar
        TextView titleText = (TextView)findViewById(R.id.naviTextView);
        titleText.setText(getString(R.string.modifyName));
        TextView saveBtn = (TextView)findViewById(R.id.naviRightBtn);
        saveBtn.setText(getString(R.string.save));
        saveBtn.setOnClickListener(this);
        saveBtn.setVisibility(View.VISIBLE);
        // Content View
        nameEditText = (EditText)findViewById(R.id.nameEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(userSaveListener);
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen without setting a result; the right navigation button starts the
        // save.
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.naviRightBtn:
                saveNickname();
                break;
            default:
                break;
        }
    }

    private void saveNickname() {
        // The name is trimmed, so a name of only spaces counts as empty and is rejected with a
        // toast before any request is sent.
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, getString(R.string.nameNullInvalid), Toast.LENGTH_SHORT).show();
        } else {
            // Each save creates a new API object and replaces the field, so the listener's
            // identity check matches only this latest request.
            userSaveApi = new UserSaveApi();
            userSaveApi.setNickname(name);
            NetworkMgr.getInstance().startSync(userSaveApi);
        }
    }
}

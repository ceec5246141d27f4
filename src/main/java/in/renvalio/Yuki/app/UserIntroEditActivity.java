/*
 * Edits the user's intro, up to 50 characters, and saves it with UserSaveApi. On success it stores
 * the returned user under the "User" cache key and finishes with RESULT_OK, so the calling profile
 * screen reloads. The API listener is added in onCreate and removed in onDestroy, so it stays
 * registered while the activity is stopped.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class UserIntroEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEditText;
    private UserSaveApi userSaveApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_username_edit);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(userSaveListener);
        initView();
    }

    private void initView() {
        TextView titleText = (TextView)findViewById(R.id.naviTextView);
        titleText.setText(getString(R.string.modifyIntro));
        TextView saveBtn = (TextView)findViewById(R.id.naviRightBtn);
        saveBtn.setText(getString(R.string.save));
        saveBtn.setOnClickListener(this);
        saveBtn.setVisibility(View.VISIBLE);
        nameEditText = (EditText)findViewById(R.id.nameEdit);
        nameEditText.setHint(getString(R.string.pleaseInputYourIntro));
        // The length filter stops input after 50 characters. The watcher below warns once the
        // length reaches that cap.
        InputFilter[] filterArray = {new InputFilter.LengthFilter(50)};
        nameEditText.setFilters(filterArray);
        nameEditText.addTextChangedListener(new TextWatcher() {//输入变化监听器
            @Override
            public void beforeTextChanged(CharSequence s,int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on every change, so the toast shows again for each edit made while the
                // text is at 50 characters.
                if (nameEditText.getText().length()>=50){//判断输入是否达到50字
                    Toast.makeText(getApplicationContext(), "个人简介不能超过50字哦", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(userSaveListener);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.naviRightBtn:
                saveIntro();
                break;
        }
    }

    private void saveIntro() {
        // The text is trimmed before the check, so input made only of spaces counts as empty. The
        // empty case reuses the empty-name message.
        String introStr = nameEditText.getText().toString().trim();
        if(TextUtils.isEmpty(introStr))
            Toast.makeText(this, getString(R.string.nameNullInvalid), Toast.LENGTH_SHORT).show();
        else {
            userSaveApi = new UserSaveApi();
            userSaveApi.setIntro(introStr);
            NetworkMgr.getInstance().startSync(userSaveApi);
        }
    }

    private NetworkMgr.OnApiCallFinishedListener userSaveListener = new NetworkMgr.OnApiCallFinishedListener() {
        @Override
        public void onApiCallFinished(ApiCallResponse<?> response) {
            // Only the response to the last request sent from this screen is handled. Any other
            // API result that reaches this shared listener is ignored.
            if(response.getApi() == userSaveApi) {
                if(response.isSucceeded()){
                    showToast(getString(R.string.saveSuccess));
                    // The result is set and the cache is saved before finish(), so the caller's
                    // request-200 handler reads the updated user.
                    setResult(RESULT_OK);
                    CachedData cachedData = new CachedData();
                    if(response.getData() != null) {
                        cachedData.setData(response.getData());
                    }
                    cachedData.setUpdatedAt(System.currentTimeMillis());
                    cachedData.save(DataMgr.getInstance(), "User");
                    finish();
                }else{
                    ApiErrorMessage message = response.getErrorMessage();
                    // The failure text is followed directly by the server's error description,
                    // with no separator.
                    showToast(getString(R.string.saveFailure) + message.getDescription());
                }
            }
        }
    };
}

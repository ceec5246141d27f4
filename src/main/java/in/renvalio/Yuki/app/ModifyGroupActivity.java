package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.GroupAPI;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.misc.ProgressDialogHelper;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.UUID;

import org.json.JSONObject;

/**
 * The owner's page of a group (the "group" extra): a new icon, picked from the gallery and
 * uploaded first, and the intro are saved together; the owner can also give up the ownership.
 */
public class ModifyGroupActivity extends BaseActivity implements View.OnClickListener,
        NetworkMgr.OnApiCallFinishedListener {
    private static final int REQ_PICK_ICON = 1;

    private Group group;
    private GroupAPI groupAPI;
    private ImageView iconView;
    private EditText introEdit;
    private Uri pickedIcon;
    private Dialog progressDialog;
    private GroupOwnerResignApi resignApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_group);
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        group = (Group) getIntent().getSerializableExtra("group");
        groupAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(GroupAPI.class);

        ((TextView) findViewById(R.id.naviTextView)).setText(group.getName());
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        findViewById(R.id.naviRightBtn).setOnClickListener(this);
        findViewById(R.id.resignBtn).setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.groupIcon);
        iconView.setOnClickListener(this);
        if (group.getIcon() != null) {
            ImageLoader.getInstance().displayImage(group.getIcon().getUrl(), iconView);
        }
        introEdit = (EditText) findViewById(R.id.introEdit);
        introEdit.setText(group.getIntro());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        ProgressDialogHelper.dismiss(progressDialog);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.naviRightBtn:
                save();
                break;
            case R.id.groupIcon:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        REQ_PICK_ICON);
                break;
            case R.id.resignBtn:
                confirmResign();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_PICK_ICON && resultCode == RESULT_OK && data != null && data.getData() != null) {
            pickedIcon = data.getData();
            ImageLoader.getInstance().displayImage(pickedIcon.toString(), iconView);
        }
    }

    /**
     * Uploads the picked icon, if any, then saves its url with the intro; the group keeps its
     * icon when none was picked.
     */
    private void save() {
        final String intro = introEdit.getText().toString().trim();
        if (TextUtils.isEmpty(intro)) {
            showToast(getString(R.string.groupIntroRequired));
            return;
        }
        progressDialog = ProgressDialogHelper.showProgress(this, getString(R.string.pleaseWait),
                getString(pickedIcon != null ? R.string.fileUploading : R.string.sending));
        if (pickedIcon == null) {
            update(null, intro);
            return;
        }
        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        Conf.setBUCKET_NAME("yuki-avatar");
        IO.putFile(this, Conf.getToken(), UUID.randomUUID().toString(), pickedIcon, extra, new JSONObjectRet() {
            @Override
            public void onSuccess(JSONObject resp) {
                ProgressDialogHelper.updateContentText(progressDialog, getString(R.string.sending));
                update("http://" + Conf.getDomain() + "/" + resp.optString("key", ""), intro);
            }

            @Override
            public void onFailure(Exception ex) {
                ProgressDialogHelper.dismiss(progressDialog);
                showToast(getString(R.string.groupIconUploadFailure));
            }
        });
    }

    private void update(String iconUrl, String intro) {
        groupAPI.updateGroupInfo(group.get_id(), iconUrl, intro, new BaseApiListener<Group>() {
            @Override
            protected void onApiSuccess(Group updated) {
                ProgressDialogHelper.dismiss(progressDialog);
                showToast(getString(R.string.saveSuccess));
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
                ProgressDialogHelper.dismiss(progressDialog);
                showToast(message != null && message.getDescription() != null
                        ? message.getDescription() : getString(R.string.saveFailure));
            }
        });
    }

    private void confirmResign() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.groupResignOwner)
                .setMessage(getString(R.string.groupResignConfirm, group.getName()))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resignApi = new GroupOwnerResignApi(group.get_id());
                        NetworkMgr.getInstance().startSync(resignApi);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() != resignApi) {
            return;
        }
        if (response.isSucceeded()) {
            showToast(getString(R.string.groupResigned));
            finish();
        } else {
            showToast(getString(R.string.groupResignFailure));
        }
    }
}

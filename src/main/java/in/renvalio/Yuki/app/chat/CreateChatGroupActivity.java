/*
 * Lets the user pick a cover image, enter a name and introduction, upload the image and submit a
 * group application for the anime id passed in the intent. Picking runs changeIconClick, then
 * selectAlbum, then onActivityResult, which stores imageUri and previews it. create() validates
 * the three inputs and starts doUpload, whose callbacks call saveToServer with the uploaded image
 * URL or, after a first upload failure, with no image. hasCreated blocks a second application,
 * hasRetry allows only one fallback submission, and one progressDialog field holds whichever
 * dialog is showing.
 */
package in.renvalio.Yuki.app.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Entity;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ProgressDialogHelper;

import java.util.UUID;

import org.json.JSONObject;

public class CreateChatGroupActivity extends BaseActivity {

    private ChatGroupAPI chatGroupAPI;

    @Bind(R.id.iconBgView)
    ImageView iconBgView;
    @Bind(R.id.iconView)
    ImageView iconView;
    @Bind(R.id.nameEdit)
    EditText nameEdit;
    @Bind(R.id.introEdit)
    EditText introEdit;

    /**
     * Set only from the picker result; create() refuses to continue while it is null.
     */
    private Uri imageUri;
    private String newUrl;
    /**
     * True from the moment an application request is sent. Only an API failure resets it, so after
     * a success no further submission is possible from this screen.
     */
    private boolean hasCreated;
    /**
     * Becomes true after the first upload failure; any later failure only reports the error
     * instead of submitting again.
     */
    private boolean hasRetry;

    private Dialog progressDialog;

    @OnClick(R.id.iconView)
    void changeIconClick() {
        selectAlbum();
    }

    @OnClick(R.id.createButton)
    void create() {
        // Checks run in order, so only the first missing input is reported; a name or intro made
        // only of whitespace counts as empty.
        if (imageUri == null) {
            showToast("还没选择封面", true);
        } else if (nameEdit.getText().toString().trim().length() == 0) {
            showToast("名称不能为空", true);
        } else if (introEdit.getText().toString().trim().length() == 0) {
            showToast("简介不能为空", true);
        } else {
            doUpload(imageUri);
        }
    }

    /**
     * Request code IMAGE_CHOOSE_REQUEST must match the case in onActivityResult.
     */
    private void selectAlbum() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT, null);
        i.setType("image/*");

        i.putExtra("scale", true);

        i.putExtra("return-data", true);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        i.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(i, IntentKeyConstants.IMAGE_CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick leaves the previous imageUri and previews unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IntentKeyConstants.IMAGE_CHOOSE_REQUEST:
                    imageUri = intent.getData();

                    if (imageUri != null) {
                        if (imageUri.toString().startsWith("content://com.android.providers.media.documents")) {
                            String photo_path_split[] = imageUri.toString().split("%3A"); //content://com.android.providers.media.documents/document/image%3A235700
                            if (photo_path_split.length > 1) {
                                imageUri = Uri.parse("content://media/external/images/media/" + photo_path_split[1]);
                            }
                        }
                        // The same image fills both the icon and the background view behind it.
                        ImageDisplayHelper.displayAvatar(imageUri.toString(), iconView);
                        ImageDisplayHelper.displayAvatar(imageUri.toString(), iconBgView);
                    } else {
                        showToast(getString(R.string.imageLoadError));
                    }
                    break;
            }
        }
    }

    private void doUpload(Uri uri) {
        if (uri == null) {
            showToast("还没选择封面", true);
            return;
        }
        progressDialog = ProgressDialogHelper.showProgressWithRim(this, getString(R.string.fileUploading));
        // A random UUID serves as the storage key, so repeated uploads do not reuse a key.
        String key = UUID.randomUUID().toString();
        PutExtra putExtra = new PutExtra();
        putExtra.checkCrc = 1; // CRC32，七牛会自动检验
        putExtra.params.put("x:from", "android");
        // The bucket is set on the shared Conf before the token is taken from it.
        Conf.setBUCKET_NAME("yuki-avatar");
        String UP_TOKEN = Conf.getToken();
        IO.putFile(this, UP_TOKEN, key, uri, putExtra, new JSONObjectRet() {
            @Override
            public void onProcess(long current, long total) {
                // Computed in float and truncated; for example, 512 of 2048 bytes gives 25
                // percent.
                int percent = (int) (current * 100F / total);
                ProgressDialogHelper.updateContentText(progressDialog, "布丁娘已经接收到 " +
                        percent + "%");
            }

            @Override
            public void onSuccess(JSONObject resp) {
                // The public URL is the configured domain plus the key the response returned. If
                // the response has no "key", the URL ends in a bare slash.
                String key = resp.optString("key", "");
                newUrl = "http://" + Conf.getDomain() + "/" + key;
                ProgressDialogHelper.updateContentText(progressDialog, getString(R.string.createingGroup));
                saveToServer(newUrl, nameEdit.getText().toString(), introEdit.getText().toString());
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
                // On the first failure the application is still sent, with a null thumb. On a
                // second failure the user only sees the error and the dialog closes.
                if (hasRetry) {
                    showToast(getString(R.string.groupIconUploadFailure));
                    dismissProgressDialog();
                } else {
                    ProgressDialogHelper.updateContentText(progressDialog, getString(R.string.createingGroup));
                    saveToServer(null, nameEdit.getText().toString(), introEdit.getText().toString());
                    hasRetry = true;
                }

            }
        });
    }

    protected void saveToServer(String thumb, String name, String intro) {
        // The upload dialog closes first, so if an application was already sent the method stops
        // here with no dialog open.
        dismissProgressDialog();
        if (!hasCreated) {
            hasCreated = true;
            progressDialog = ProgressDialogHelper.showProgressWithRim(this, "正在创建申请 ~");
            // The related anime id comes straight from the launching intent and is null if the
            // caller did not supply it.
            chatGroupAPI.application(name, intro, thumb, getIntent().getStringExtra("relatedAnimeId"), new SimpleApiListener<Entity>() {
                @Override
                protected void onApiSuccess(Entity response) {
                    dismissProgressDialog();
                    showToast("创建申请成功 ~", true);
                    String message = "申请已提交，我们将在 3 天内给出结果。 (・｀ω´・)\u00a0";
                    // The activity finishes only when the user confirms this alert, not when the
                    // request succeeds.
                    ProgressDialogHelper.showAlert(CreateChatGroupActivity.this, message, "我知道啦 ~", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }

                @Override
                protected void onApiFailure(ApiErrorMessage errorMessage) {
                    // Clearing the flag lets the user press create again, which restarts from the
                    // upload.
                    hasCreated = false;
                    showToast(ApiErrorMessage.toString("创建申请失败~ ", errorMessage), true);
                    dismissProgressDialog();
                }
            });
        }
    }

    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss(progressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_chat_group);
        ButterKnife.bind(this);
        // The client must exist before create() can reach saveToServer through the upload
        // callbacks.
        chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);

        // Posted on the view, so the notice runs on the UI thread 300 ms after onCreate returns.
        // The null listener means its button just closes it.
        iconBgView.postDelayed(new Runnable() {
            @Override
            public void run() {
                String message = "米娜桑，群头像、群名、介绍需要布丁娘人工审核，不仔细填写是会申请失败的！请认真填写 (・｀ω´・)\u00a0";
                ProgressDialogHelper.showAlert(CreateChatGroupActivity.this, message, "我知道啦 ~", null);
            }
        }, 300);
    }
}

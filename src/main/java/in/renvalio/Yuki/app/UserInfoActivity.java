/*
 * Shows the signed-in user's profile screen: avatar, nickname, and Sina Weibo / QZone binding
 * rows, where 101 is the Sina Weibo account type and 102 the QZone type. A tap on a row either
 * starts a ShareSDK sign-in, whose profile result is sent to the server through BindThirdPartyApi,
 * or starts an UnbindThirdPartyApi call. Avatar changes go through camera or album, then the
 * system crop screen, then a Qiniu upload, then UserSaveApi with the file URL. All three API calls
 * report back to onApiCallFinished, which matches the response to the request object it came from
 * and redraws the screen.
 */
package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.conf.Conf;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BindThirdPartyApi;
import in.renvalio.Yuki.api.UnbindThirdPartyApi;
import in.renvalio.Yuki.api.UserSaveApi;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.ThirdPartyAccount;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.StorageUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Listens to clicks, to ShareSDK sign-in callbacks, to UIHandler messages and to NetworkMgr API
 * results. The sinaValid and qzoneValid flags are shared across all four.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
        PlatformActionListener, Handler.Callback, NetworkMgr.OnApiCallFinishedListener {

    /**
     * What codes that the ShareSDK callbacks post through UIHandler to handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR= 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    private static final int MSG_AUTH_SINA = 6;

    private ImageView sinaImage;
    private ImageView qzoneImage;
    private TextView sinaText;
    private TextView qzoneText;
    /**
     * True while this screen treats the account as bound. buildThirdPatry raises the flag before
     * the server confirms, and the response handler lowers it again if the bind fails.
     */
    private boolean sinaValid = false;
    private boolean qzoneValid = false;
    private CircleImageView userImage;
    private TextView userName;
    private User currentUser;
    private BindThirdPartyApi bindThirdPartyApi;
    private UnbindThirdPartyApi unbindThirdPartyApi;
    private ProgressDialog progressDialog;
    private UserSaveApi userSaveApi;
    /**
     * SinaWeibo.NAME or QZone.NAME of the bind in progress, so that a failed bind response knows
     * which flag to clear.
     */
    private String onBindType;
    private static final int IMAGE_SIZE = 200;
    /**
     * Fixed camera output location. It is also the start value of imageUri, which is the crop
     * source.
     */
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
    private Uri imageUri;
    private Bitmap bitmap;
    /**
     * Empty file created in onCreate that the crop screen writes its output to. The same file is
     * later decoded and uploaded.
     */
    private Uri iconUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("third_party_account");
        setContentView(R.layout.activity_user_info);
        // The user is read before the init methods run, because initSNSView and initAccountView
        // both read currentUser.
        currentUser = DataReader.getInstance().getCurrentUser();
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
        initView();
        initSNSView();
        initAccountView();
        // The folder and the empty holder file must exist before the crop intent points
        // EXTRA_OUTPUT at iconUri. If createNewFile fails, the error is only logged and iconUri
        // still points at that path.
        String savePath = StorageUtils.SDCARD_ROOT + "/CrazyPudding";
        File saveDir = new File(savePath);
        if(!saveDir.exists())
            saveDir.mkdirs();
        savePath = savePath + "/temporary_holder.jpg";
        File imageTemp = new File(savePath);
        try {
            imageTemp.createNewFile();
        } catch (IOException e) {
            Log.e("io", e.getMessage());
        }
        iconUri = Uri.fromFile(imageTemp);
    }

    private void initView(){
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        TextView titleText = (TextView)findViewById(R.id.naviTextView);
        titleText.setText(getString(R.string.mineProfile));
        sinaImage = (ImageView)findViewById(R.id.sinaIcon);
        qzoneImage = (ImageView)findViewById(R.id.qzoneIcon);
        sinaText = (TextView)findViewById(R.id.sinaText);
        qzoneText = (TextView)findViewById(R.id.qzoneText);
        userName = (TextView)findViewById(R.id.userName);
        userImage = (CircleImageView)findViewById(R.id.userImage);
        findViewById(R.id.sinaView).setOnClickListener(this);
        findViewById(R.id.qzoneView).setOnClickListener(this);
        findViewById(R.id.userNameConfig).setOnClickListener(this);
        findViewById(R.id.userImageConfig).setOnClickListener(this);
        findViewById(R.id.userIntroConfig).setOnClickListener(this);

    }

    /**
     * Picks bind or unbind from the current flag. When unbinding, the flag takes the value that
     * removeAuthorize returns, so it stays true if unbinding was refused.
     */
    private void handleThirdParty(int type) {
        if(type == 102) {
            Platform qZone = new QZone(this);
            if(qzoneValid) {
                qzoneValid = removeAuthorize(qZone, type);
                TrackUtil.trackEvent("third_party_account", "unbind.qq.click");
            }
            else {
                TrackUtil.trackEvent("third_party_account", "bind.qq.click");
                authorize(qZone);
            }

        }
        else if(type == 101) {
            Platform sinaWeibo = new SinaWeibo(this);
            if(sinaValid) {
                sinaValid = removeAuthorize(sinaWeibo, type);
                TrackUtil.trackEvent("third_party_account", "unbind.sina.click");
            }
            else {
                authorize(sinaWeibo);
                TrackUtil.trackEvent("third_party_account", "bind.sina.click");
            }
        }
    }

    /**
     * Returns the caller's new flag value. If either account is not bound, the tapped account is
     * the only one left, so the method shows a prompt and returns true (it stays bound). For
     * example, with Sina bound and QZone not, tapping Sina keeps sinaValid true. Otherwise it
     * shows a progress dialog, drops the local ShareSDK account, starts the unbind call and
     * returns false.
     */
    private boolean removeAuthorize(Platform platform, int type) {
        boolean vaild = false;
        if(!qzoneValid || !sinaValid) {
            showToast(getString(R.string.onlySocialNetworkPrompt));
            vaild = true;
        }
        else {
            progressDialog = ProgressDialog.show(this, getString(R.string.pleaseWait),
                    getString(R.string.puddingUnbindingSocial), false, true);
            platform.removeAccount();
            unbindThirdPartyApi = new UnbindThirdPartyApi(type);
            NetworkMgr.getInstance().startSync(unbindThirdPartyApi);
        }
        return vaild;
    }

    /**
     * showUser(null) asks for the signed-in user's own profile, with SSO allowed. Its outcome
     * comes back through onComplete, onError or onCancel, because this activity is set as the
     * listener just before the call. The progress dialog stays up until one of those runs or an
     * API response arrives.
     */
    private void authorize(Platform platform) {
        progressDialog = ProgressDialog.show(this, getString(R.string.pleaseWait),
                getString(R.string.puddingBindingSocial), false, true);
        platform.setPlatformActionListener(this);
        platform.SSOSetting(true);
        platform.showUser(null);
    }

    /**
     * Sets a flag and a nickname for each bound account type found on the user, and ignores other
     * types. Flags are only raised here and never lowered. After that, every row's selected state,
     * icon and placeholder text follow the flags.
     */
    private void initSNSView() {
        for(ThirdPartyAccount thirdPartyAccount : currentUser.getThirdPartyAccounts()) {
            switch(thirdPartyAccount.getType()) {
                case 101:
                    sinaValid = true;
                    sinaText.setText(thirdPartyAccount.getNickname());
                    break;
                case 102:
                    qzoneValid = true;
                    qzoneText.setText(thirdPartyAccount.getNickname());
                    break;
            }
        }
        qzoneText.setSelected(qzoneValid);
        sinaText.setSelected(sinaValid);
        if(sinaValid)
            sinaImage.setImageResource(R.drawable.logo_sinaweibo);
        else {
            sinaImage.setImageResource(R.drawable.logo_sinaweibo_disbale);
            sinaText.setText(getString(R.string.clickToBind));
        }
        if(qzoneValid)
            qzoneImage.setImageResource(R.drawable.logo_qzone);
        else {
            qzoneImage.setImageResource(R.drawable.logo_qzone_disable);
            qzoneText.setText(getString(R.string.clickToBind));
        }
    }

    private void initAccountView() {
        // The 100 is passed straight to AvatarLoader.
        AvatarLoader.getInstance().displayAvatar(currentUser, userImage, 100);
        userName.setText(currentUser.getNickname());
    }

    @Override
    public void onStart() {
        super.onStart();
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        dismissProgressDialog();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.userNameConfig:
                TrackUtil.trackEvent("third_party_account", "modify.nickname.click");
                // Nickname and intro edits share request code 200. On RESULT_OK, onActivityResult
                // reloads the user for both.
                startActivityForResult(new Intent(this, UsernameEditActivity.class), 200);
                break;
            case R.id.userImageConfig:
                TrackUtil.trackEvent("third_party_account", "modify.avatar.click");
                updateImageDialog();
                break;
            case R.id.userIntroConfig:
                TrackUtil.trackEvent("third_party_account", "modify.intro.click");
                startActivityForResult(new Intent(this, UserIntroEditActivity.class), 200);
                break;
            case R.id.sinaView:
                handleThirdParty(101);
                break;
            case R.id.qzoneView:
                handleThirdParty(102);
                break;
        }
    }

    /**
     * Item order matters: index 0 is the camera and index 1 is the album, matching the switch
     * below.
     */
    private void updateImageDialog(){
        final String[] items = {getString(R.string.takePhoto),
                getString(R.string.album)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.photoUpload));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                switch(i){
                    case 0: takePhoto();break;
                    case 1: selectAlbum();break;
                }
            }
        });
        builder.show();
    }

    /**
     * The request object is kept in a field, because onApiCallFinished tells responses apart by
     * identity against it.
     */
    private void bindThirdParty(Platform platform, HashMap<String, Object> resource) {
        ThirdPartyAccount thirdPartyAccount = buildThirdPatry(platform, resource);
        bindThirdPartyApi = new BindThirdPartyApi(thirdPartyAccount);
        NetworkMgr.getInstance().startSync(bindThirdPartyApi);
    }

    /**
     * Fills the account from the ShareSDK platform database (id, name, icon) and stores the raw
     * profile map as a string. For QZone, the "figureurl_2" entry replaces the icon when present.
     * The matching valid flag and onBindType are set here, before the server has answered.
     */
    private ThirdPartyAccount buildThirdPatry(Platform platform,
                                               HashMap<String, Object> resource) {
        ThirdPartyAccount thirdPartyAccount = new ThirdPartyAccount();
        thirdPartyAccount.setKey(platform.getDb().getUserId());
        thirdPartyAccount.setNickname(platform.getDb().getUserName());
        thirdPartyAccount.setAvatarUrl(platform.getDb().getUserIcon());
        if(resource != null)
            thirdPartyAccount.setExtraInfo(resource.toString());
        if(SinaWeibo.NAME.equals(platform.getName())) {
            onBindType = SinaWeibo.NAME;
            thirdPartyAccount.setType(101);
            sinaValid = true;
        }
        else if(QZone.NAME.equals(platform.getName())) {
            thirdPartyAccount.setType(102);
            onBindType = QZone.NAME;
            if (resource != null && resource.get("figureurl_2") != null)
                thirdPartyAccount.setAvatarUrl(resource.get("figureurl_2").toString());
            qzoneValid = true;
        }
        return thirdPartyAccount;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> resource) {
        // Only ACTION_USER_INFOR starts a bind; any other completed action is ignored.
        if(i == Platform.ACTION_USER_INFOR) {
            bindThirdParty(platform, resource);
            // The follow runs in handleMessage instead of directly in this callback.
            if(SinaWeibo.NAME.equals(platform.getName())) {
                //关注应用官方微博
                UIHandler.sendEmptyMessage(MSG_AUTH_SINA, this);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Errors only close the dialog. No message is shown.
        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_AUTH_ERROR:
                dismissProgressDialog();
                break;
            case MSG_AUTH_CANCEL:
                dismissProgressDialog();
                showToast(getString(R.string.authorizeHasCanceled));
                break;
            case MSG_AUTH_SINA:
                // ShareSDK is initialised again before a fresh Sina platform is fetched to follow
                // the account named by the app_name string.
                ShareSDK.initSDK(UserInfoActivity.this);
                Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                sinaWeibo.followFriend(getString(R.string.app_name));
                break;
            case MSG_AUTH_COMPLETE:
                showToast(getString(R.string.authorizeSuccess));
                break;
        }
        return false;
    }

    private void dismissProgressDialog() {
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if(response.getApi() == bindThirdPartyApi)
        {
            if(response.isSucceeded()) {
                // The response is saved before the user is re-read, so initSNSView redraws from
                // the newly stored user.
                updateData(response.getData(), "User");
                showToast(getString(R.string.bindSuccess));
                currentUser = DataReader.getInstance().getCurrentUser();
                initSNSView();
            }
            else {
                // Undoes the early flag raise from buildThirdPatry, for the platform recorded when
                // the bind started.
                if(SinaWeibo.NAME.equals(onBindType)) {
                    sinaValid = false;
                } else if(QZone.NAME.equals(onBindType)) {
                    qzoneValid = false;
                }
                ApiErrorMessage message = response.getErrorMessage();
                showToast(getString(R.string.bindFailure) + ": " + message.getDescription());
            }
            dismissProgressDialog();
        }
        else if(response.getApi() == unbindThirdPartyApi) {
            if(response.isSucceeded()) {
                updateData(response.getData(), "User");
                showToast(getString(R.string.unbindSuccess));
                currentUser = DataReader.getInstance().getCurrentUser();
                initSNSView();
            }
            else {
                // Unbinding only starts while both accounts are bound, so both stay bound.
                sinaValid = true;
                qzoneValid = true;
                ApiErrorMessage message = response.getErrorMessage();
                showToast(getString(R.string.unbindFailure) + message.getDescription());
            }
            dismissProgressDialog();
        }
        else if(response.getApi() == userSaveApi) {
            if(response.isSucceeded()) {
                showToast(getString(R.string.avatarUploadSuccess));
                // A success with no data leaves the cached user untouched. The avatar view was
                // already updated from the local crop.
                if(response.getData() != null)
                    updateData(response.getData(), "User");
            }
            else {
                showToast(getString(R.string.avatarUploadFailure));
            }
            dismissProgressDialog();
        }
    }

    /**
     * Stores the data (if any) with the current time under the given key in DataMgr. When
     * fetchData is null, an entry with only a timestamp is still saved.
     */
    private void updateData(Object fetchData, String key) {
        CachedData cachedData = new CachedData();
        if(fetchData != null) {
            cachedData.setData(fetchData);
        }
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), key);
    }

	//响应startActivityForResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)//响应成功
        {
            switch(requestCode)//判断请求码
            {
                case 200:{//修改昵称或简介后返回
                    currentUser = DataReader.getInstance().getCurrentUser();
                    initAccountView();
                }break;
                case IntentKeyConstants.IMAGE_CHOOSE_REQUEST:{//如果是从相册获取
                    imageUri = data != null ? data.getData() : null;
					if (imageUri != null && imageUri.toString().startsWith("content://com.android.providers.media.documents")
							&& imageUri.toString().contains("%3A")) {
						String photo_path = imageUri.toString();
						String[] photo_split = photo_path.split("%3A");
						imageUri = Uri.parse("content://media/external/images/media/"+photo_split[1]);
					}
					if (imageUri != null) {
						// Both the album and the camera paths crop to a 200x200 square and return
						// with request code IMAGE_CROP_REQUEST.
						cropImageUri(imageUri, IMAGE_SIZE, IMAGE_SIZE, IntentKeyConstants.IMAGE_CROP_REQUEST);
					} else {
                        showToast(getString(R.string.imageLoadError));
					}
                }break;
				// The crop reads from imageUri but writes to iconUri, so that file is what gets
				// uploaded and decoded.
				case IntentKeyConstants.IMAGE_CROP_REQUEST:{//调用裁剪功能完成后
                    if(imageUri != null){
                        Log.i("photo_tag", imageUri.getPath());
                        // The upload is started first, which shows the progress dialog. The
                        // decoded crop is then shown at once, without waiting for the server.
                        doUpload(iconUri);
                        bitmap = decodeUriAsBitmap(iconUri);//解码
                        userImage.setImageBitmap(bitmap);
                    }
                }break;
				case IntentKeyConstants.IMAGE_CAMERA_REQUEST:{//如果是调用相机拍照
                    if(imageUri != null)
                        cropImageUri(imageUri,IMAGE_SIZE,IMAGE_SIZE,IntentKeyConstants.IMAGE_CROP_REQUEST);
					else {
                        showToast(getString(R.string.imageLoadError));
					}
				}break;
            }
        }
    }
	/**
     * 调用相机拍照
     */
    private void takePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes to the fixed imageUri, and request IMAGE_CAMERA_REQUEST crops from
        // there. So data from that result is not read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, IntentKeyConstants.IMAGE_CAMERA_REQUEST);
    }
    /**
     * 打开相册
     */
    private void selectAlbum(){
        // The album picker is asked to return data and to write to imageUri. onActivityResult uses
        // only the URI that comes back from the picker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, IntentKeyConstants.IMAGE_CHOOSE_REQUEST);
    }
    /**
     * 裁剪拍摄/选取的图片
     */
    private void cropImageUri(Uri uri,int outputX,int outputY,int requestCode){
        // Asks the crop screen for a square (aspect 1:1) JPEG of outputX by outputY, written to
        // iconUri instead of being returned in the intent. The result comes back with the given
        // requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX",1);
        intent.putExtra("aspectY",1);
        intent.putExtra("outputX",outputX);
        intent.putExtra("outputY",outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, iconUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }
    /**
     * 将uri解码为Bitmap
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

	private void doUpload(Uri uri) {
        progressDialog = ProgressDialog.show(this, getString(R.string.pleaseWait),
                getString(R.string.fileUploading), false, true);
		// A random UUID gives each upload its own object key, so earlier avatars are not
		// overwritten.
		String key = UUID.randomUUID().toString();
		PutExtra extra = new PutExtra();
        // Asks the Qiniu SDK to check the upload's CRC and adds a custom "x:from" parameter.
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        Conf.setBUCKET_NAME("yuki-avatar");
		String UP_TOKEN = Conf.getToken();
		IO.putFile(this, UP_TOKEN, key, uri, extra, new JSONObjectRet() {
            @Override
            public void onSuccess(JSONObject resp) {
                String key = resp.optString("key", "");
				final String redirect = "http://" + Conf.getDomain()+ "/" + key;
				saveImage(redirect);
            }

            @Override
            public void onFailure(Exception ex) {
                showToast(getString(R.string.avatarUploadFailure));
                dismissProgressDialog();
                ex.printStackTrace();
            }
        });
    }

    /**
     * The avatar URL is saved on the user record. The matching response is handled in the
     * userSaveApi branch of onApiCallFinished.
     */
    private void saveImage(String url) {
        userSaveApi = new UserSaveApi();
        userSaveApi.setAvatarUrl(url);
        NetworkMgr.getInstance().startSync(userSaveApi);
    }

}

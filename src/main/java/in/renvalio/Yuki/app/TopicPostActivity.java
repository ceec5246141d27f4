/*
 * Lets a signed-in user write a text post for a group, attach images from the camera or a
 * multi-select gallery, insert emotions, and choose whether to sync the post to the timeline, Sina
 * Weibo or QZone. onCreate reads the group id and name from the intent, builds the TopicAPI client
 * and wires the navigation, media and sync buttons to onClick. Pressing send first shares a
 * trimmed copy of the text to the selected social platforms. It then either posts the topic
 * directly, or uploads each image and posts once every slot of imageUrls holds a URL. Social
 * authorization results pass from the PlatformActionListener callbacks to handleMessage as message
 * codes, and a single progressDialog field is shared by authorization, upload and posting.
 */
package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.TopicAPI;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.widget.MultiSelectGalleryActivity;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.misc.StringUtil;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, social-platform callbacks, UI-thread messages and emotion
 * picks, so each of those events ends up in a method of this activity.
 */
public class TopicPostActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener, View.OnClickListener,
        PlatformActionListener, Handler.Callback, EmotionFragment.OnEmotionClickListener {

    /**
     * Message codes for handleMessage; each of the three PlatformActionListener callbacks posts
     * exactly one of them through UIHandler.
     */
    private static final int MSG_AUTH_CANCEL        = 3;
    private static final int MSG_AUTH_ERROR         = 4;
    private static final int MSG_AUTH_COMPLETE      = 5;

    /**
     * Camera captures are written here; takePhoto creates the folder if needed and picks a
     * timestamped file inside it before launching the camera.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private Uri captureImage;
    /**
     * Set by takePhoto and read back in onActivityResult, because the camera result is taken from
     * this file and not from the returned intent.
     */
    private File mCurrentPhotoFile;

    private TopicAPI topicAPI;

    private LinearLayout imagePicker;
    private Button selectImageBtn;
    private ImageView sinaImage, qzoneImage, timelineImage;
    private LinearLayout imageContainer;
    private EditText contentEditText;
    private View emotionFragment;

    /**
     * Upper bound on attached images: decideSelectBtun hides the gallery button at this count, and
     * selectAlbum asks the gallery for only the slots still free.
     */
    private final int IMAGE_CONTAINER_CAPIBILITY = 8;

    private String groupId;
    private String groupName;

    private Bitmap bitmap;

    /**
     * The valid flags record whether ShareSDK already holds an authorization for each platform;
     * the selected flags are the user's current sync choice, start equal to the valid flags, and
     * are toggled by handleThirdParty.
     */
    private boolean qzoneValid = false, sinaValid = false, qzoneSelected = false, sinaSelected = false;
    private boolean timelineSelected = false;

    /**
     * One slot per selected image, filled by upload callbacks in whatever order they finish; a
     * null slot means that upload has not completed yet.
     */
    private String[] imageUrls;
    /**
     * Measured soft-keyboard height in pixels, zero until the layout listener sees the visible
     * frame shrink by more than 100 px; it sizes the image picker, the emotion panel and the
     * thumbnails.
     */
    private int keyBoardHeight;

    /**
     * Uris of attached images in the order they were added; the position of each Uri is also its
     * slot in imageUrls during upload.
     */
    private List<Uri> selectedImages;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_post);
        selectedImages = new ArrayList<Uri>();
        // groupId becomes the path argument of postTopic and groupName a hashtag in the shared
        // text; getStringExtra gives null for either extra the launcher omits.
        groupId = getIntent().getStringExtra("groupId");
        groupName =getIntent().getStringExtra("groupName");
        topicAPI = RetrofitAdapter.getInstance(getApplicationContext()).create(TopicAPI.class);
        // ShareSDK is initialised before initView, because initSNSView looks the platforms up
        // through it.
        ShareSDK.initSDK(this);
        initView();
    }

    private void initView() {
        // Starts in ADJUST_RESIZE so the visible frame shrinks when the keyboard opens, which is
        // the change the layout listener below measures.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.naviTextView)).setText("发帖");
        ImageView sendBtn = (ImageView) findViewById(R.id.naviRightBtn);
        sendBtn.setBackgroundResource(R.drawable.navi_button_submit);
        sendBtn.setVisibility(View.VISIBLE);
        sendBtn.setOnClickListener(this);
        selectImageBtn = (Button) findViewById(R.id.selectImageBtn);
        imagePicker = (LinearLayout) findViewById(R.id.imagePicker);
        contentEditText = (EditText) findViewById(R.id.content);

        findViewById(R.id.cameraBtn).setOnClickListener(this);
        findViewById(R.id.selectImageBtn).setOnClickListener(this);
        findViewById(R.id.emotionButton).setOnClickListener(this);
        imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
        sinaImage = (ImageView) findViewById(R.id.sinaImage);
        qzoneImage = (ImageView) findViewById(R.id.qzoneImage);
        timelineImage = (ImageView) findViewById(R.id.timelineImage);

        sinaImage.setOnClickListener(this);
        qzoneImage.setOnClickListener(this);
        timelineImage.setOnClickListener(this);

        initSNSView();

        // set imagePicker height
        final LinearLayout root = (LinearLayout) findViewById(R.id.root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass but only measures until a height over 100 px
                        // has been recorded. The root height minus the visible-frame height, minus
                        // the status bar, is taken as the keyboard; for example a 1920 px root, a
                        // 1080 px frame and a 75 px status bar give 765. Once recorded, the picker
                        // is sized to it and the mode switches to ADJUST_PAN, so later keyboard
                        // openings no longer resize the layout.
                        if (keyBoardHeight <= 100) {
                            Rect r = new Rect();
                            root.getWindowVisibleDisplayFrame(r);
                            int screenHeight = root.getRootView().getHeight();
                            int heightDifference = screenHeight - (r.bottom - r.top);
                            int resourceId = getResources()
                                    .getIdentifier("status_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                heightDifference -= getResources().getDimensionPixelSize(resourceId);
                            }
                            if (heightDifference > 100) {
                                keyBoardHeight = heightDifference;
                                imagePicker.getLayoutParams().height = keyBoardHeight;
                                getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                            }
                        }
                    }
                }
        );

        emotionFragment = findViewById(R.id.emotionFragment);
        FragmentManager fm = getSupportFragmentManager();
        // Reuses a fragment the manager already holds for the container, so a new
        // EmotionPagerFragment is only created and committed when none exists.
        Fragment fragment = fm.findFragmentById(R.id.emotionFragment);

        if (fragment == null) {
            fragment = EmotionPagerFragment.newInstance(this);
            fm.beginTransaction().replace(R.id.emotionFragment, fragment).commit();
        }
    }

    /**
     * Reads each platform's stored authorization, preselects sync for every platform that is
     * already valid and sets the icons to match, while the timeline option is always reset to
     * selected. It runs from initView and again after a successful authorization, so it also
     * overwrites any toggles the user made before that.
     */
    private void initSNSView() {
        Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
        Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);

        qzoneValid = qzone.isValid();
        sinaValid = sina.isValid();
        qzoneSelected = qzoneValid;
        sinaSelected = sinaValid;

        if (sinaSelected)
            sinaImage.setImageResource(R.drawable.icon_sync_weibo_on);
        else
            sinaImage.setImageResource(R.drawable.icon_sync_weibo_off);

        if (qzoneSelected)
            qzoneImage.setImageResource(R.drawable.icon_sync_qzone_on);
        else
            qzoneImage.setImageResource(R.drawable.icon_sync_qzone_off);

        timelineImage.setImageResource(R.drawable.icon_sync_timeline_on);
        timelineSelected = true;
    }

    // shows the toast just above the timeline icon
    private void showTimelineSelectedToast(final String text) {
        // Posting to the view defers the position lookup until timelineImage has been laid out, so
        // getLocationOnScreen returns its real screen coordinates.
        timelineImage.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                timelineImage.getLocationOnScreen(location);

                // The toast's top-left corner is placed 20dp left of and 68dp above the icon's
                // top-left corner, converted to pixels for the current density.
                int left = location[0] - DensityUtil.dip2px(TopicPostActivity.this, 20);
                int top = location[1] - DensityUtil.dip2px(TopicPostActivity.this, 68);
                Toast toast = Toast.makeText(TopicPostActivity.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.LEFT | Gravity.TOP, left, top);
                toast.show();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so NetworkMgr only calls back into this
        // activity while it is started.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing so it is not left attached to a destroyed
        // window.
        dismissProgressDialog();
    }

    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {

    }

    @Override
    public void onClick(View view) {
        // Routes each click by view id; the two social icons pass the fixed codes 101 for Sina
        // Weibo and 102 for QZone to handleThirdParty.
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.naviRightBtn:
                send();
                break;
            case R.id.emotionButton:
                showEmotionView();
                break;
            case R.id.cameraBtn:
                showImagePicker();
                break;
            case R.id.selectImageBtn:
                selectAlbum();
                break;
            case R.id.timelineImage:
                // The icon and toast describe the new state, so they are chosen from the old value
                // before the flag is flipped.
                if (timelineSelected) {
                    timelineImage.setImageResource(R.drawable.icon_sync_timeline_off);
                    showTimelineSelectedToast("取消同步到时间线~");
                } else {
                    timelineImage.setImageResource(R.drawable.icon_sync_timeline_on);
                    showTimelineSelectedToast("同步到时间线~");
                }
                timelineSelected = !timelineSelected;
                break;
            case R.id.sinaImage:
                handleThirdParty(101);
                break;
            case R.id.qzoneImage:
                handleThirdParty(102);
                break;
        }
    }

    private void showEmotionView() {
        // The emotion panel takes the measured keyboard height so it fills the space the keyboard
        // leaves; showImagePicker does the mirror image, hiding this panel and showing the picker.
        emotionFragment.getLayoutParams().height = keyBoardHeight;
        emotionFragment.setVisibility(View.VISIBLE);
        imagePicker.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
    }

    /**
     * Toggles one platform's sync choice and icon. Turning it on for a platform without a valid
     * authorization also starts authorize; turning it off only changes the flag and icon, and no
     * stored authorization is touched.
     */
    private void handleThirdParty(int type) {
        if (type == 102) {
            Platform platform = new QZone(this);
            qzoneSelected = !qzoneSelected;
            if (qzoneSelected) {
                qzoneImage.setImageResource(R.drawable.icon_sync_qzone_on);
                if (!qzoneValid) {
                    authorize(platform);
                }
            } else {
                qzoneImage.setImageResource(R.drawable.icon_sync_qzone_off);
            }
        } else if (type == 101) {
            Platform platform = new SinaWeibo(this);
            sinaSelected = !sinaSelected;
            if (sinaSelected) {
                sinaImage.setImageResource(R.drawable.icon_sync_weibo_on);
                if (!sinaValid) {
                    authorize(platform);
                }
            } else {
                sinaImage.setImageResource(R.drawable.icon_sync_weibo_off);
            }
        }
    }

    private void authorize(Platform platform) {
        // Opens a cancelable progress dialog, then requests the current user's info with SSO
        // enabled; the outcome arrives at onComplete, onError or onCancel through the listener set
        // here.
        progressDialog = ProgressDialog.show(
                this,
                getString(R.string.pleaseWait),
                getString(R.string.puddingBindingSocial),
                false,
                true
        );
        platform.setPlatformActionListener(this);
        platform.SSOSetting(true);
        platform.showUser(null);
    }

    /**
     * Requires a logged-in user and non-blank trimmed text; otherwise it shows the login reminder
     * or a toast and neither shares nor posts. Sharing to social platforms runs before any upload
     * or post, so a later failed post does not take the shares back.
     */
    private void send() {
        User currentUser = DataReader.getInstance().getCurrentUser();
        if (currentUser == null) {
            LoginReminderWindow.init(this).show();
        } else {
            String content = contentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.postEmptyPrompt));
                return;
            }

            shareContent(content);

            // With images, imageUrls is replaced by an array of null slots and the loop starts
            // every upload without waiting for earlier ones; the post itself is sent from the
            // upload callback that fills the array.
            if (selectedImages != null && selectedImages.size() != 0) {
                imageUrls = new String[selectedImages.size()];
                progressDialog = ProgressDialog.show(
                        this,
                        getString(R.string.pleaseWait),
                        getString(R.string.fileUploading),
                        false,
                        true
                );
                for (int i = 0; i < selectedImages.size(); i++) {
                    Uri uri = selectedImages.get(i);
                    progressDialog.setMessage("正在上传第" + (i + 1) + "张, 共"
                            + selectedImages.size() + "张");
                    doUpload(uri, i, content);
                }
            } else {
                progressDialog = ProgressDialog.show(
                        this,
                        getString(R.string.pleaseWait),
                        getString(R.string.postCreating),
                        false,
                        true
                );
                // Without images the request carries only the content and, when the timeline
                // option is on, syncTo=timeline.
                Map<String, String> mParams = new HashMap<String, String>();
                mParams.put("content", content);
                if (timelineSelected) {
                    mParams.put("syncTo", "timeline");
                }

                topicAPI.postTopic(groupId, mParams, new BaseApiListener<Topic>() {
                    @Override
                    protected void onApiSuccess(Topic topic) {
                        // On success the dialog stays up for another 2.5 seconds before the
                        // success toast and finish run on the UI thread.
                        contentEditText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                showToast(getString(R.string.postCreateSuccess));
                                finish();
                            }
                        }, 2500);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        // On failure the activity stays open with the text and attachments intact,
                        // so send can be pressed again.
                        dismissProgressDialog();
                        showToast(getString(R.string.postCreateFailure));
                    }
                });
            }
        }
    }

    /**
     * Builds the share text from a fixed app hashtag, a group-name hashtag and the content,
     * budgeted against 140 characters, and shares it to each selected platform. offset is the room
     * left after the prefix and the :content placeholder; longer content is cut to offset
     * characters plus an ellipsis. For example, a 30-character builder leaves 110, so a
     * 200-character post is shared as its first 110 characters plus three dots. If the prefix
     * alone reaches 140, nothing is shared.
     */
    private void shareContent(String content) {
        final int MAX_LENGTH = 140;

        StringBuilder builder = new StringBuilder()
                .append(" #布丁动画# ")
                .append(" #" + groupName + "# ")
                .append(":content");
        String s;
        int offset = MAX_LENGTH - builder.length();

        if (offset > 0) {
            if (content.length() > offset) s = content.substring(0, offset) + "...";
            else s = content;
            String shareText = builder.toString().replace(":content", s);

            if (sinaSelected) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(shareText);
                // Shares through the platform instance held by ShareSDK, with the text as the only
                // share parameter set.
                Platform sina = ShareSDK.getPlatform(TopicPostActivity.this, SinaWeibo.NAME);
                sina.share(sp);
            }
            if (qzoneSelected) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(shareText);
                Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
                qzone.share(sp);
            }

        }
    }

    private void showImagePicker() {
        emotionFragment.setVisibility(View.GONE);
        imagePicker.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled camera or gallery leaves the
        // attachments as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The request codes IMAGE_CAMERA_REQUEST (camera) and IMAGE_CHOOSE_REQUEST
                // (gallery) must match takePhoto and selectAlbum.
                case IntentKeyConstants.IMAGE_CAMERA_REQUEST:
                    // The camera output is read from the file chosen in takePhoto, then decoded to
                    // a small bitmap and attached.
                    Uri imageUri = Uri.fromFile(mCurrentPhotoFile);
                    if (imageUri != null) {
                        bitmap = decodeUriAsBitmap(imageUri);
                        addImage(bitmap, imageUri);
                    }
                    break;
                case IntentKeyConstants.IMAGE_CHOOSE_REQUEST:
                    // The gallery returns plain file paths under all_path; each becomes a file Uri
                    // and is decoded and attached in the returned order.
                    String[] all_path = data.getStringArrayExtra("all_path");
                    Log.i("imgpick", "pic" + all_path.length);

                    for (String path : all_path) {
                        Log.i("imgpick", "pic" + path);
                        Uri imguri = Uri.fromFile(new File(path));
                        if (imguri != null) {
                            // A Uri with that content prefix is rebuilt as a media-store image Uri
                            // from the part after the first encoded colon, %3A.
                            if (imguri.toString().startsWith("content://com.android")) {
                                String[] photo_split = imguri.toString().split("%3A");
                                imguri = Uri.parse("content://media/external/images/media/" + photo_split[1]);
                            }
                            Bitmap bit = decodeUriAsBitmap(imguri);
                            addImage(bit, imguri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void addImage(Bitmap bitmap, final Uri imageUri) {
        selectedImages.add(imageUri);
        // Thumbnails are the keyboard height (the picker's own height while no keyboard has been
        // measured) minus 72dp, with the width taken from the aspect ratio. For example, a 765 px
        // keyboard at density 3 gives 765 - 216 = 549 high, and a 4:3 image then gets 732 wide.
        int pickerHeight = keyBoardHeight > 0 ? keyBoardHeight : imagePicker.getLayoutParams().height;
        int maxHeight = pickerHeight - DensityUtil.dip2px(TopicPostActivity.this, 72);
        if (bitmap != null) {
            float ratio = bitmap.getWidth() * 1.0F / bitmap.getHeight();
            int maxWidth = (int) (maxHeight * ratio);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(maxWidth, maxHeight);

            final View imageElement = getLayoutInflater().inflate(R.layout.image_upload_element, null);
            ImageView image = (ImageView) imageElement.findViewById(R.id.image);
            // Scaling with filtering off stretches the decoded bitmap to exactly the computed
            // thumbnail width and height.
            image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, false));
            ImageView deleteBtn = (ImageView) imageElement.findViewById(R.id.deleteBtn);
            // Each delete button removes its own thumbnail view and its captured Uri, then
            // re-checks the gallery button; if the same Uri was added twice, remove drops the
            // first equal entry.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageContainer.removeView(imageElement);
                    selectedImages.remove(imageUri);
                    decideSelectBtun();
                }
            });
            imageContainer.addView(imageElement, lp);

            decideSelectBtun();
        }
    }

    /**
     * Offers the album or the camera in a list dialog; item 0 opens the gallery picker and item 1
     * the camera.
     */
    private void selectImageDialog() {
        if (selectedImages != null && selectedImages.size() > 5) {
            showToast(getString(R.string.uploadImageLimitPrompt));
        }
        String[] items = new String[]{getString(R.string.album), getString(R.string.takePhoto)};
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.photoUpload))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        switch (i) {
                            case 0:
                                selectAlbum();
                                break;
                            case 1:
                                takePhoto();
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    private void decideSelectBtun() {
        // Hides the gallery button once the capacity is reached and shows it below that; it runs
        // after every successful add and every delete.
        if (selectedImages.size() >= IMAGE_CONTAINER_CAPIBILITY) {
            selectImageBtn.setVisibility(View.GONE);
        } else {
            selectImageBtn.setVisibility(View.VISIBLE);
        }
    }

    private void takePhoto() {
        // Needs mounted external storage, otherwise it shows a toast and launches nothing.
        // EXTRA_OUTPUT points the camera at mCurrentPhotoFile, which onActivityResult reads back.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            PHOTO_DIR.mkdirs();
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, IntentKeyConstants.IMAGE_CAMERA_REQUEST);
        } else {
            showToast(getString(R.string.locationInvalid));
        }
    }

    private String getPhotoFileName() {
        // The quoted IMG is literal and the rest is the local date and time to the second, so two
        // captures within the same second get the same file name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private void selectAlbum() {
        final Intent intent = new Intent(getApplicationContext(), MultiSelectGalleryActivity.class);
        intent.setType("image/*");
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // limit is the free slots counted from the thumbnails on screen; with 3 attached, the
        // gallery is asked for at most 5 more.
        intent.putExtra("limit", IMAGE_CONTAINER_CAPIBILITY - imageContainer.getChildCount());
        startActivityForResult(intent, IntentKeyConstants.IMAGE_CHOOSE_REQUEST);
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with a
     * power-of-two sample size. scale doubles while both halved dimensions stay at least 150 px,
     * so a 4000x3000 photo ends at 16 (3000/8/2 = 187 passes, 3000/16/2 = 93 stops) and decodes to
     * about 250x187. A null Uri returns null, and a FileNotFoundException from either open is
     * printed and also yields null.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        if (uri != null) {

            // manipulate bitmap size no matter what.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                try {
                    BitmapFactory.decodeStream(in, null, options);
                } finally {
                    closeQuietly(in);
                }
                int scale = 1;
                while (options.outWidth / scale / 2 >= 150 && options.outHeight / scale / 2 >= 150) {
                    scale *= 2;
                }

                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                in = getContentResolver().openInputStream(uri);
                try {
                    bitmap = BitmapFactory.decodeStream(in, null, o2);
                } finally {
                    closeQuietly(in);
                }

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Close errors are only printed, so a failed close never interrupts decoding.
     */
    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when no slot is null; an empty array counts as fully uploaded.
     */
    private static boolean allUploaded(String[] urls) {
        for (String url : urls) {
            if (url == null) return false;
        }
        return true;
    }

    /**
     * Uploads one image under a fresh random key, with CRC checking and an x:from parameter, and
     * stores its public URL in slot index once the upload succeeds.
     */
    private void doUpload(Uri uri, final int index, final String content) {
        String key = UUID.randomUUID().toString();

        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");

        // The bucket name is set on Conf before the token is read from it.
        Conf.setBUCKET_NAME("yuki-avatar");
        String UP_TOKEN = Conf.getToken();

        // Captures this send's array, so callbacks fill the array they were started with even if a
        // later send replaces imageUrls.
        final String[] urls = imageUrls;
        IO.putFile(this, UP_TOKEN, key, uri, extra, new JSONObjectRet() {
            @Override
            public void onSuccess(JSONObject resp) {
                String key = resp.optString("key", "");
                // The stored URL is the configured domain plus the key echoed in the upload
                // response; a response without a key gives a URL ending in a slash.
                String redirect = "http://" + Conf.getDomain() + "/" + key;
                urls[index] = redirect;
                // The topic is posted from the callback of the upload that fills the last empty
                // slot of this send's array.
                if (allUploaded(urls)) {
                    progressDialog.setMessage(getString(R.string.postCreating));
                    Map<String, String> mParams = new HashMap<String, String>();
                    mParams.put("content", content);
                    if (urls != null)
                        mParams.put("imageUrls", StringUtil.implode(urls, ","));
                    if (timelineSelected) {
                        mParams.put("syncTo", "timeline");
                    }

                    topicAPI.postTopic(groupId, mParams, new BaseApiListener<Topic>() {
                        @Override
                        protected void onApiSuccess(Topic topic) {
                            contentEditText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    showToast(getString(R.string.postCreateSuccess));
                                    finish();
                                }
                            }, 2500);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            dismissProgressDialog();
                            showToast(getString(R.string.postCreateFailure));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Exception ex) {
                Toast.makeText(TopicPostActivity.this, "第" + (index + 1) + "张图片上传失败，下次再试吧ˊ_>ˋ" , Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
                ex.printStackTrace();
            }
        });
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog was ever shown or it is already closed, so every path can
        // call it without checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Third Party Login Stuff
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> resource) {
        // Only ACTION_USER_INFOR counts as completion; any other action is ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
        }
    }

    /**
     * Each callback only forwards a message code to handleMessage through UIHandler, where the
     * dialog and toasts are handled.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every outcome closes the authorization dialog; only success re-reads platform validity
        // through initSNSView, and an error shows no toast. Returning false marks the message as
        // not consumed.
        switch (message.what) {
            case MSG_AUTH_COMPLETE: {
                dismissProgressDialog();
                showToast(getString(R.string.authorizeSuccess));
                initSNSView();
            }
            break;
            case MSG_AUTH_ERROR: {
                dismissProgressDialog();
            }
            break;
            case MSG_AUTH_CANCEL: {
                dismissProgressDialog();
                showToast(getString(R.string.authorizeHasCanceled));
            }
            break;
        }
        return false;
    }

    @Override
    public void onClick(String emotion) {
        // Emotion picks are appended to the end of the text, not inserted at the cursor.
        contentEditText.append(emotion);
    }
}

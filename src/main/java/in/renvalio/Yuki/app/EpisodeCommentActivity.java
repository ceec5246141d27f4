/*
 * Screen for writing a comment on one episode, with an emotion panel, hashtag helpers and toggles
 * to sync to the timeline, Sina Weibo and QZone. onCreate registers a NetworkMgr listener (removed
 * in onDestroy), reads the episode id and an optional HotTagList extra, and builds the views.
 * sendComment shows a progress dialog, builds an EpCommentApi, shares to the selected platforms,
 * and then starts the request. The listener handles only that request's response: on success it
 * clears the text, hides the keyboard and finishes; on failure it shows a toast. ShareSDK
 * authorization callbacks go through UIHandler to handleMessage, which closes the dialog and, on
 * success, reloads the sync toggles.
 */
package in.renvalio.Yuki.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.EpCommentApi;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.data.HotTagList;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.Arrays;
import java.util.HashMap;

import org.apmem.tools.layouts.FlowLayout;

public class EpisodeCommentActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener, Handler.Callback,EmotionFragment.OnEmotionClickListener{
    private String episodeId;

    private boolean timelineSelected;
    private boolean sinaSelected;
    private boolean qzoneSelected;

    /**
     * Whether ShareSDK reports a stored authorization for each platform; only initSNSView reads
     * these values again.
     */
    private boolean sinaValid;
    private boolean qzoneValid;

    private ProgressDialog progressDialog;

    private InputMethodManager imm;

    private ImageView sinaImage;
    private ImageView qzoneImage;
    private ImageView timelineImage;
    private EditText commentEdit;

    /**
     * Container of the emotion picker. It is hidden whenever the keyboard appears and shown by
     * showEmotionView.
     */
    private View emotionFragment;
    private View emotionButton;
    /**
     * The add-hashtag button. Its visibility is always set opposite to hotTagList.
     */
    private View imageButton;
    //hot tag list container layout
    private FlowLayout hotTagList;
    //data about hot tag list
    private HotTagList tagData;

    /**
     * Message codes that the ShareSDK callbacks send through UIHandler to handleMessage.
     */
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtil.trackPageView("add_comment");
        setContentView(R.layout.episode_comment);
        // Registered before any request can start, and removed again in onDestroy.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(onApiCallFinishedListener);
        episodeId = getIntent().getStringExtra("episodeId");
        if(getIntent().getExtras().get("hotTagList")!=null){
            tagData = (HotTagList)getIntent().getExtras().get("hotTagList");
        }else{
            // Without the extra, both tag lists are empty, so initTagList adds no tag views.
            tagData = new HotTagList();
            tagData.setHint(Arrays.asList(new String[]{}));
            tagData.setHot(Arrays.asList(new String[]{}));
        }
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
    }


    /**
     * The request now in flight. Each send replaces it, and the listener compares responses to it
     * by identity.
     */
    private EpCommentApi epCommentApi;

    private NetworkMgr.OnApiCallFinishedListener onApiCallFinishedListener = new NetworkMgr.OnApiCallFinishedListener() {
        @Override
        public void onApiCallFinished(ApiCallResponse<?> response) {
            // Responses for other APIs also reach this listener, so anything but this exact
            // request instance is ignored.
            if (response.getApi() == epCommentApi) {
                if (response.isSucceeded()) {
                    // comment success
                    // show a toast
                    Toast.makeText(EpisodeCommentActivity.this, getString(R.string.commentSuccess), Toast.LENGTH_SHORT).show();
                    commentEdit.setText("");

                    //hide the keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                       imm.hideSoftInputFromWindow(commentEdit.getWindowToken(),0);
                    }
                    finish();
                } else {
                    // error
                    Toast.makeText(EpisodeCommentActivity.this, getString(R.string.commentFailure), Toast.LENGTH_SHORT).show();
                    // The dialog is only dismissed here on failure; on success the activity
                    // finishes, and onDestroy dismisses it.
                    hideProgressDialog();
                }
            }
        }
    };

    @Override
    protected boolean monitorKeyboard() {
        return true;
    }

    @Override
    protected void onKeyboardShow() {
        // Keeps the emotion panel and the soft keyboard from being shown at the same time.
        emotionFragment.setVisibility(View.GONE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(onApiCallFinishedListener);
        hideProgressDialog();
    }

    private void initView() {
        View naviBackButton = findViewById(R.id.naviBackBtn);
        naviBackButton.setOnClickListener(this);
        ImageView naviRightButton = (ImageView) findViewById(R.id.naviRightBtn);
        naviRightButton.setBackgroundResource(R.drawable.navi_button_submit);
        commentEdit = (EditText) findViewById(R.id.commentEditText);
        imageButton = findViewById(R.id.addHashtag);
        imageButton.setOnClickListener(this);
        hotTagList = (FlowLayout)findViewById(R.id.hotTagList);

        naviRightButton.setVisibility(View.VISIBLE);
        naviRightButton.setOnClickListener(this);

        TextView titleText = (TextView) findViewById(R.id.naviTextView);
        titleText.setText(getString(R.string.comment));

        commentEdit.setOnClickListener(this);

        emotionButton = findViewById(R.id.emotionButton);
        emotionButton.setOnClickListener(this);
        emotionFragment = findViewById(R.id.emotionFragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.emotionFragment);
        // A restored activity already has the fragment back from the fragment manager, so a second
        // EmotionPagerFragment is only added when none exists.
        if (fragment == null) {
            fragment = EmotionPagerFragment.newInstance(this);
            fm.beginTransaction()
                    .replace(R.id.emotionFragment, fragment)
                    .commit();
        }
        initTagList();
        initSNSView();
    }

    private void initSNSView() {
        sinaImage = (ImageView) findViewById(R.id.sinaImage);
        qzoneImage = (ImageView) findViewById(R.id.qzoneImage);
        timelineImage = (ImageView)findViewById(R.id.timelineImage);
        sinaImage.setOnClickListener(this);
        qzoneImage.setOnClickListener(this);
        timelineImage.setOnClickListener(this);

        Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
        Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);

        qzoneValid = qzone.isValid();
        sinaValid = sina.isValid();

        // Platforms that are already authorized start out selected, so their sync is on by
        // default.
        qzoneSelected = qzoneValid;
        sinaSelected = sinaValid;

        if(sinaSelected){
            sinaImage.setImageResource((R.drawable.icon_sync_weibo_on));
        }else{
            sinaImage.setImageResource((R.drawable.icon_sync_weibo_off));
        }
        if(qzoneSelected){
            qzoneImage.setImageResource((R.drawable.icon_sync_qzone_on));
        }else{
            qzoneImage.setImageResource((R.drawable.icon_sync_qzone_off));
        }

        // The timeline toggle is set back to selected on every call, including the call made after
        // a successful authorization.
        timelineImage.setImageResource(R.drawable.icon_sync_timeline_on);
        timelineSelected = true;
    }

    private void showTimelineSelectedToast(final String text){
        // Posted so the position is read after layout, once getLocationOnScreen returns real
        // coordinates. The toast then sits 20dp left of and 68dp above the icon's top-left corner.
        timelineImage.post(new Runnable() {
            @Override
            public void run() {
                int[] localtion = new int[2];
                timelineImage.getLocationOnScreen(localtion);
                int x,y;

                x = localtion[0] - DensityUtil.dip2px(EpisodeCommentActivity.this, 20);
                y = localtion[1] - DensityUtil.dip2px(EpisodeCommentActivity.this, 68);

                Toast toast = Toast.makeText(EpisodeCommentActivity.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.LEFT, x, y);

                toast.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.naviRightBtn:
                //发送评论
                sendComment();
                break;
            case R.id.emotionButton:
                showEmotionView();
                break;
            case R.id.timelineImage:
                timelineSelected = !timelineSelected;
                if(timelineSelected){
                    showTimelineSelectedToast("同步到时间线~");
                    timelineImage.setImageResource(R.drawable.icon_sync_timeline_on);
                }else{
                    timelineImage.setImageResource(R.drawable.icon_sync_timeline_off);
                    showTimelineSelectedToast("取消同步到时间线~");
                }
                break;
            case R.id.sinaImage:
                // 101 stands for Sina Weibo and 102 for QZone, as decoded by handleThirdParty.
                handleThirdParty(101);
                break;
            case R.id.qzoneImage:
                handleThirdParty(102);
                break;
            case R.id.commentEditText:
                // Tapping the text field checks whether the cursor sits between a pair of '#' and
                // shows the tag list if so.
                setTag();
                break;
            case R.id.addHashtag:
                addHashTag();
                break;
            default:
                break;
        }
    }

    private void showEmotionView() {
        // The keyboard is hidden first, and the panel only appears 200 ms later, so the two do not
        // show together while the keyboard closes.
        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
        commentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                emotionFragment.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    private void authorize(Platform plat) {
        // A cancelable dialog, which handleMessage dismisses on completion, error or cancel.
        progressDialog = ProgressDialog.show(this, getString(R.string.pleaseWait), getString(R.string.puddingBindingSocial), false, true);

        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);

        // The outcome arrives in onComplete, onError or onCancel, because this activity was set as
        // the listener just above.
        plat.showUser(null);
    }


    // 101: Sina Weibo, 102: QZone
    private void handleThirdParty(int action) {
        if (action == 102) {
            Platform qzone = new QZone(this);
            // The icon turns on at once; an unauthorized platform then starts authorization. After
            // it succeeds, initSNSView sets the selection again from validity.
            qzoneSelected = !qzoneSelected;
            if(qzoneSelected){
                qzoneImage.setImageResource(R.drawable.icon_sync_qzone_on);
                if(!qzoneValid){
                    authorize(qzone);
                }
            }else{
                qzoneImage.setImageResource(R.drawable.icon_sync_qzone_off);
            }
        } else if (action == 101) {
            Platform weibo = new SinaWeibo(this);
            sinaSelected = !sinaSelected;
            if(sinaSelected){
                sinaImage.setImageResource(R.drawable.icon_sync_weibo_on);
                if(!sinaValid) {
                    // not authorized, authorize first
                    authorize(weibo);
                }
            }else{
                sinaImage.setImageResource(R.drawable.icon_sync_weibo_off);
            }
        }
    }




    private void setTag(){
        // When the cursor is inside a #...# pair, the tag list replaces the add-hashtag button;
        // otherwise the button shows.
        if(!calculateIsInTag(commentEdit.getSelectionEnd())){
            hotTagList.setVisibility(View.GONE);
            imageButton.setVisibility(View.VISIBLE);
        }else{
            hotTagList.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.GONE);
        }
    }

    private boolean calculateIsInTag(int position){
        boolean result = false;
        String beforeCursor = commentEdit.getText().subSequence(0,position).toString();
        // The -1 limit keeps trailing empty pieces, so the number of pieces minus one equals the
        // '#' count even when '#' is last.
        int preCount = beforeCursor.split("#", -1).length-1;
        // The cursor counts as inside only when odd '#' counts lie both before and after it. For
        // "a #fo|o# b", "a #fo" has one and "o# b" has one, so the result is true. With the cursor
        // at the very end of the text, the result is always false.
        if(preCount%2!=0&&position<commentEdit.getText().length()){
            String afterCursor = commentEdit.getText().subSequence(position,commentEdit.getText().length()).toString();
            int afterCount = afterCursor.split("#", -1).length-1;
            if(afterCount %2!=0){
                result = true;
            }
        }
        return result;
    }


    private void addHashTag(){
        int position = commentEdit.getSelectionEnd();
        // setText resets the selection, so the cursor is placed again afterwards, between the two
        // inserted '#'. For a cursor at 3, the marks fill 3 and 4, and the cursor goes to 4.
        commentEdit.setText(commentEdit.getText().insert(commentEdit.getSelectionEnd(),"##"));
        commentEdit.setSelection(position+1);
        hotTagList.setVisibility(View.VISIBLE);
        imageButton.setVisibility(View.GONE);
    }

    private void initTagList(){

        // Hint tags are used when there are any; the hot tags are shown only when the hint list is
        // empty. Clicking a tag inserts it at the cursor and hides the list again.
        if(tagData.getHint().size()>0){
            for(final String hottag:tagData.getHint()){
                final View tagView = getLayoutInflater().inflate(R.layout.hot_tag_item,null);
                final TextView tagText = (TextView) tagView.findViewById(R.id.hotTagText);
                tagText.setText(hottag);
                hotTagList.addView(tagView);
                tagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insertContent(hottag);
                        hotTagList.setVisibility(View.GONE);
                        imageButton.setVisibility(View.VISIBLE);
                    }
                });
            }
            System.out.println("devname,hastah height"+hotTagList.getLayoutParams().height);
        }else{
            for(final String hottag:tagData.getHot()){
                final View tagView = getLayoutInflater().inflate(R.layout.hot_tag_item,null);
                final TextView tagText = (TextView) tagView.findViewById(R.id.hotTagText);
                tagText.setText(hottag);
                hotTagList.addView(tagView);
                tagText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        insertContent(hottag);
                        hotTagList.setVisibility(View.GONE);
                        imageButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    private void insertContent(String insertText){
        int position = commentEdit.getSelectionEnd();
        commentEdit.setText(commentEdit.getText().insert(commentEdit.getSelectionEnd(),insertText));
        // The cursor moves one past the inserted text, which skips a closing '#'. Inserting "abc"
        // at 1 in "##" gives "#abc#", with the cursor at 1+3+1=5, the end.
        commentEdit.setSelection(position+insertText.length()+1);
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void sendComment() {
        // send the comment
        String content = commentEdit.getText().toString().trim();
        // Blank text or a missing episode id returns silently, before any dialog is shown.
        if (TextUtils.isEmpty(content)) return;
        if (TextUtils.isEmpty(episodeId)) return;
        progressDialog = ProgressDialog.show(this, getString(R.string.pleaseWait), getString(R.string.sending), false, true);
        epCommentApi = new EpCommentApi(episodeId, content);

        if(timelineSelected){
            epCommentApi.setSyncToTimeline();
        }
        //deal share
        shareContent(content);
        NetworkMgr.getInstance().startSync(epCommentApi);
    }

    private void shareContent(String shareText){
        // The template is 23 characters, counting the 8-character ":content" placeholder. So
        // validLength is always 117, and this branch is always taken.
        int MAX_LENGTH = 140;
        StringBuilder template = new StringBuilder();
        template.append(" 我在#布丁动画# ").append("吐槽：『").append(":content』");
        int validLength = MAX_LENGTH - template.length();
        if(validLength>0){
            if(shareText.length()>validLength)
                shareText = shareText.substring(0,validLength) + "...";
            String shareContent = template.toString().replace(":content",shareText);
            if (sinaSelected) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(shareContent);
                Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                weibo.share(sp);
            }
            if (qzoneSelected) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setText(shareContent);
                Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
                qzone.share(sp);
            }
        }


    }



    //third part authorize
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Only a user-info result counts as a finished authorization; other completions, such as a
        // finished share, are ignored.
        if (i == Platform.ACTION_USER_INFOR) {
            // Sent through UIHandler so handleMessage does the dialog, toast and view work on the
            // UI thread.
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);

    }

    @Override
    public void onCancel(Platform platform, int i) {
        UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every outcome dismisses the dialog. Only success calls initSNSView again, to reload
        // validity, selection and icons.
        switch (message.what) {
            case MSG_AUTH_CANCEL: {
                dismissProgressDialog();
                showToast(getString(R.string.authorizeHasCanceled));
            }
            break;
            case MSG_AUTH_ERROR: {
                dismissProgressDialog();
            }
            break;
            case MSG_AUTH_COMPLETE: {
                dismissProgressDialog();
                showToast(getString(R.string.authorizeSuccess));
                initSNSView();
            }
            break;
        }
        return false;
    }

    @Override
    public void onClick(String emotion) {
       // The emotion is always added at the end of the text, whatever the cursor position.
       commentEdit.append(emotion);
    }


}

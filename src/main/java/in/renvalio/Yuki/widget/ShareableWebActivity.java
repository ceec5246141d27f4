/*
 * Hosts a WebView that loads a page named by the launching intent and lets that page and the
 * native share UI talk to each other. onCreate reads the url, title, imageUrl and message extras
 * and hands .apk links to the system. It adds a supported-actions query to own-site URLs, wires
 * the progress, navigation and file-chooser clients, and asks VideoAPI whether the URL is a
 * directly playable video, switching to the player if so. Page scripts call
 * WebviewScriptHandler.setResult through the "android" bridge to show or hide the share button,
 * build a share window and store success, cancel and failure callback URLs. Those URLs are
 * activity fields shared by the bridge thread and the EventBus handlers, which later send a GET to
 * the matching URL with a target parameter when a share result event arrives.
 */
package in.renvalio.Yuki.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.VideoAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.LoginActivity;
import in.renvalio.Yuki.app.chat.SelectChannelActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ShareableConfig;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.VideoParse;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.event.QQShareEvent;
import in.renvalio.Yuki.event.WechatShareEvent;
import in.renvalio.Yuki.event.WeiboShareEvent;
import in.renvalio.Yuki.misc.JSONUtil;
import in.renvalio.Yuki.misc.VideoPlayer;
import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;
import in.renvalio.Yuki.view.ShareNaviBar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShareableWebActivity extends BaseActivity {
    private WebView webView;
    /**
     * Pending answer for the page's file input; it is set when the chooser opens and cleared in
     * onActivityResult once a result or a cancel has been delivered.
     */
    private ValueCallback<Uri> uploadValueCallback;
    private ShareNaviBar shareNaviBar;
    /**
     * The share popup currently in use; createShareWindow replaces it, and the title-bar button
     * only builds a default one while this is still null.
     */
    private SharePopWindow currentShareWindow;
    private VideoAPI videoAPI;
    /**
     * Callback URLs supplied by the page through setResult; the share event handlers add a target
     * parameter and request one of them, and the cancel button requests cancelUrl.
     */
    private String successUrl;
    private String cancelUrl;
    private String errorUrl;

    /**
     * Builds a SharePopWindow around one fixed Share and stores it in currentShareWindow without
     * showing it, so callers must call show afterwards. Nothing is built once the activity is
     * finishing, so a late bridge call does not attach a popup to a closing activity.
     */
    private void createShareWindow(final Share share) {
        if (isFinishing()) {
            return;
        }

        // The Sharable returns the captured share each time, so the popup always gets this same
        // Share instance.
        SharePopWindow sharePopWindow = new SharePopWindow(this, new Sharable() {
            @Override
            public Share createShare() {
                return share;
            }
        });

        // The wave button passes the share's content, url, title and image URL as extras to
        // SelectChannelActivity.
        sharePopWindow.enableWaveBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectChannelActivity.class);
                intent.putExtra("content", share.getContent());
                intent.putExtra("url", share.getUrl());
                intent.putExtra("title", share.getTitle());
                intent.putExtra("image", share.getImageUrl());
                startActivity(intent);
            }
        });

        sharePopWindow.enableQZoneBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sharePopWindow.enableQQBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sharePopWindow.enableWeiboBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sharePopWindow.enableCopyBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sharePopWindow.enableWechatBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sharePopWindow.enableMomentBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        sharePopWindow.enableCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report the cancelled share to the page's cancel callback
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            HttpClient client = new DefaultHttpClient();
                            HttpGet get = new HttpGet(cancelUrl);
                            HttpResponse response = client.execute(get);
                            Log.d("sharecancel", response.toString());
                            // Shutting down the connection manager releases the connections of
                            // this one-off client.
                            client.getConnectionManager().shutdown();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        });
        // Stored rather than shown; each caller decides when the popup appears.
        currentShareWindow = sharePopWindow;
    }


    /**
     * Sets the page up from the intent. The URL may come from the url extra or, failing that, from
     * the intent's data URI, so the activity can also be opened by a view link.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because parseVideo at the end of this method depends on it.
        videoAPI = RetrofitAdapter.getVideoAdapter().create(VideoAPI.class);

        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shareable_webview);

        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        shareNaviBar = (ShareNaviBar)findViewById(R.id.navi);
        String url               = getIntent().getStringExtra("url");
        final String title       = getIntent().getStringExtra("title");

        final String imageUrl    = getIntent().getStringExtra("imageUrl");
        // Falls back to the data URI when no url extra was given.
        if (url == null) {
            url = getIntent().getDataString();
        }

        // Same view as shareNaviBar. This final local is the one the anonymous clients below
        // capture, while the field is what the bridge uses to hide the button.
        final ShareNaviBar naviBar = (ShareNaviBar)findViewById(R.id.navi);
        if (title != null) {
            naviBar.setTitle(title);
        }

        // Any URL containing .apk goes to whichever app handles ACTION_VIEW, and this activity
        // closes before the WebView is configured. For example, a link ending in app.apk never
        // reaches loadUrl, and webView stays null.
        if (url.contains(".apk")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
            finish();
            return;
        }

        webView =  (WebView)findViewById(R.id.webView);
        // JavaScript is required for the bridge and for the login callbacks called from onResume.
        webView.getSettings().setJavaScriptEnabled(true);
        // The software layer set further down replaces this hardware layer, so software rendering
        // is what stays in effect.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every progress update and hidden at 100, so each new
                // navigation brings it back.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // These openFileChooser variants are the older WebChromeClient hooks for a page's file
            // input. All of them end here, store the callback and open a chooser limited to images
            // whatever acceptType says. The result comes back in onActivityResult under
            // FILE_UPLOAD_REQUEST.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadValueCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i,""), IntentKeyConstants.FILE_UPLOAD_REQUEST);
            }

            // Passes an empty accept type; the type is ignored either way.
            public void openMeFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
                openFileChooser(uploadMsg, "");
            }

        });
        if (url != null) {
            // Own pages are told which native actions this container supports
            if (url.startsWith("http://site-one.example") || url.startsWith("http://site-two.example")) {
                // Joins with & when the URL already has a query and starts one with ? otherwise.
                // For example, a page ending in ?id=5 becomes
                // ?id=5&supportedActions=share,toggleShareButton. The extended URL is also the one
                // shared and sent to parseVideo below.
                if (url.contains("?")) {
                    url = url + "&supportedActions=share,toggleShareButton";
                } else {
                    url = url + "?supportedActions=share,toggleShareButton";
                }
            }
            webView.loadUrl(url);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Replaces the title taken from the intent with the page's own title once loading
                // finishes.
                if (view.getTitle() != null) {
                    naviBar.setTitle(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://site-one.example") && url.endsWith("?direct=no")) {
                    return true;
                }

                if (url.startsWith("http://")) {
                    Log.i("webshare", "load " + url);
                    webView.loadUrl(url);
                    return true;
                } else if (url.startsWith("pudding://")) {
                    Log.i("webshare", "load " + url);
                    YukiApplication.getInstance().openUrl(url);
                    return true;
                }

                return false;
            }
        });


        String message = getIntent().getStringExtra("message");
        // The share text is the message extra or, if that is missing or empty, the title, followed
        // by a space either way. For example, no message and the title Hello give "Hello ".
        if (message != null && !message.equals("")) {
            message += " ";
        } else {
            message = title + " ";
        }
        final String msg = message;
        // shareUrl keeps any supportedActions query added above.
        final String shareUrl = url;
        naviBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on the first tap and reused afterwards. If the page has already built a
                // window through setResult, the field is set, so that window is shown instead of
                // the default one.
                if (currentShareWindow == null) {
                    createShareWindow(new Share.Builder()
                            .setUrl(shareUrl)
                            .setContent(msg)
                            .setImageUrl(imageUrl)
                            .setShouldLinkAsWeiboSuffix(false)
                            .get());
                }
                currentShareWindow.show();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The handler is exposed to page scripts as window.android. From API 17 on, only its
        // @JavascriptInterface methods can be called by the page.
        webView.addJavascriptInterface(new WebviewScriptHandler(), "android");
        // Overrides the hardware layer chosen earlier.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Asks the video service whether the page URL is a video. Only a non-null result flagged
        // as playable directly leads to the player, and that result leaves the page. Failures and
        // other results keep the page open.
        videoAPI.parseVideo(url, 1003, new BaseApiListener<VideoParse>() {
            @Override
            protected void onApiSuccess(VideoParse videoParse) {
                if (videoParse == null) {
                    return;
                }
                if (!videoParse.isPlayDirectly()) {
                    return;
                }

                // Qualities, page URL, chosen quality and sections are copied into a
                // VideoPlayInfo. The activity class returned by VideoPlayer.get() then replaces
                // this one.
                VideoPlayInfo playInfo = new VideoPlayInfo();

                playInfo.setAvailableQualities(videoParse.getAvailableQualities());
                playInfo.setVideoPageUrl(videoParse.getVideoPageUrl());
                playInfo.setQuality(videoParse.getQuality());
                playInfo.setSections(videoParse.getSections());

                Intent videoIntent = new Intent(getApplicationContext(), VideoPlayer.get());
                videoIntent.putExtra("videoPlayInfo", playInfo);
                startActivity(videoIntent);
                finish();
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {

            }

        });

        // Registration lets the onEventMainThread methods below receive share results, and
        // onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back walks the WebView's history first and only leaves the activity when there is none. The
     * null check covers the .apk case, where onCreate returns before webView is assigned.
     */
    @Override
    public void onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Hands the chooser result to the page. A cancelled or failed pick sends null so the page's
     * file input is released, and a successful pick sends the chosen URI. The callback is cleared
     * after each delivery so it is answered only once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != RESULT_OK) {
            if (requestCode == IntentKeyConstants.FILE_UPLOAD_REQUEST && uploadValueCallback != null) {
                uploadValueCallback.onReceiveValue(null);
                uploadValueCallback = null;
            }
            return;
        }
        if (requestCode == IntentKeyConstants.FILE_UPLOAD_REQUEST && intent != null
                && uploadValueCallback != null) {
            Uri result = intent.getData();
            uploadValueCallback.onReceiveValue(result);
            uploadValueCallback = null;
        }
    }

    /**
     * The page is only notified when the activity that last finished was LoginActivity, as
     * recorded in YukiApplication.previousFinishedActivityName.
     */
    @Override
    public void onResume() {
        super.onResume();

        boolean resumeFromLogin = LoginActivity.class.getName().equals(YukiApplication.previousFinishedActivityName);
        if (resumeFromLogin) {
            notifyWebpageUserLogin();
        }
    }

    /**
     * With a signed-in user, only own-site pages get onLoginSuccess with the user as JSON. With no
     * user, onLoginFailure is called on whatever page is loaded. Clearing
     * previousFinishedActivityName afterwards stops later resumes from repeating the call.
     */
    private void notifyWebpageUserLogin() {
        User me = User.current();
        String pageUrl = webView.getUrl();
        boolean ownPage = pageUrl != null && (pageUrl.startsWith("http://site-one.example")
                || pageUrl.startsWith("http://site-two.example"));
        if (me != null) {
            if (ownPage) {
                webView.loadUrl("javascript:onLoginSuccess(" + JSONUtil.toJSON(me) + ")");
            }
        } else{
            webView.loadUrl("javascript:onLoginFailure()");
        }
        YukiApplication.previousFinishedActivityName = null;
    }

    /**
     * Receives JSON from page scripts, mapped to ShareableConfig. Bridge methods are called on a
     * WebView background thread, not the main thread, so every view change and popup build here
     * goes through runOnUiThread.
     */
    public class WebviewScriptHandler {
        @JavascriptInterface
        public void setResult(String message) {
            Log.i("webshare", "get message is " + message);
            try {
                ShareableConfig config = JSONUtil.toObject(message, ShareableConfig.class);
                if (config != null && config.getAction() != null) {
                    Log.i("webshare", "ge action is " + config.getAction());
                    // Execution continues past this block only for showShareButton, or for share
                    // with a share object present. hideShareButton hides the title-bar button, and
                    // every other action, including share without an object, is ignored.
                    if (!"showShareButton".equals(config.getAction()) &&
                            (!"share".equals(config.getAction()) ||
                            config.getObject() == null)) {
                        if ("hideShareButton".equals(config.getAction())) {
                            Log.i("webshare", "webview action3 is " + config.getAction());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (shareNaviBar != null) {
                                        shareNaviBar.setRightVisible(false);
                                    }
                                }
                            });
                        }
                        return;
                    }

                    final String shareMessage = config.getObject().getMessage();
                    final String url = config.getObject().getUrl();
                    String imageUrl;
                    String shareTitle;
                    String webBoMessage;
                    String WeChatMessage;
                    String Qqurl;
                    String QqMessage;
                    String WechatUrl;
                    String WechatTitle;
                    shareTitle = null;
                    webBoMessage = null;
                    WeChatMessage = null;
                    WechatUrl = null;
                    Qqurl = null;
                    QqMessage = null;
                    WechatTitle = null;
                    // Each per-channel value stays null unless the page supplies it.
                    if (config.getObject().getTitle() != null){
                        shareTitle = config.getObject().getTitle();}
                    if (config.getObject().getWeiboMessage() != null){
                        webBoMessage = config.getObject().getWeiboMessage();}
                    if (config.getObject().getWechatUrl() != null){
                        WechatUrl = config.getObject().getWechatUrl();
                    }
                    if (config.getObject().getWechatMessage() != null){
                        WeChatMessage = config.getObject().getWechatMessage();}
                    if (config.getObject().getQqMessage() != null){
                        QqMessage = config.getObject().getQqMessage();
                    }
                    if (config.getObject().getQqUrl() != null) {
                        Qqurl = config.getObject().getQqUrl();
                    }
                    if (config.getObject().getQqTitle() != null){
                        config.getObject().getQqTitle();}
                    if (config.getObject().getWechatTitle() != null){
                        WechatTitle = config.getObject().getWechatTitle();}
                    // Empty Weibo and WeChat messages fall back to the general message. For
                    // example, a message "Hi" with no wechatMessage gives WeChatMessage "Hi".
                    if (TextUtils.isEmpty(webBoMessage)){
                        webBoMessage = shareMessage;
                    }
                    if (TextUtils.isEmpty(WeChatMessage)){
                        WeChatMessage = shareMessage;
                    }
                    if (TextUtils.isEmpty(QqMessage)){
                    }
                    if (TextUtils.isEmpty(WechatUrl)){
                    }
                    if (TextUtils.isEmpty(Qqurl)){
                    }
                    // A missing image URL becomes an empty string.
                    if (config.getObject().getImageUrl() != null) {
                        imageUrl = config.getObject().getImageUrl();
                    } else {
                        imageUrl = "";
                    }
                    // Each callback URL is overwritten only when the page sends one, so values
                    // from an earlier setResult call remain in the fields otherwise.
                    if (config.getObject().getCallback() != null) {
                        if (config.getObject().getCallback().getOnSuccess() != null) {
                            successUrl = config.getObject().getCallback().getOnSuccess();
                            Log.i("webshare","success url" + successUrl);
                        }
                        if (config.getObject().getCallback().getOnCancel() != null) {
                            cancelUrl = config.getObject().getCallback().getOnCancel();
                            Log.i("webshare","success url" + successUrl);
                        }
                        if(config.getObject().getCallback().getOnFailure() != null) {
                            errorUrl = config.getObject().getCallback().getOnFailure();
                            Log.i("webshare","success url" + successUrl);
                        }
                    }

                    // While no callback URL is stored, the share uses shareMessage as Weibo
                    // content and the WeChat title as its title. Once any callback URL is known,
                    // it also sets the general content, uses the Weibo-specific message and takes
                    // the general title.
                    if (successUrl == null && errorUrl == null && cancelUrl == null){
                        Log.i("webshare", "webview message is " + shareMessage);
                        // Final copies are needed because the anonymous Runnable can only capture
                        // final locals.
                        final String finalImageUrl = imageUrl;
                        final String finalWeChatMessage = WeChatMessage;
                        final String finalWechatTitle = WechatTitle;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createShareWindow(new Share.Builder()
                                        .setUrl(url)
                                        .setWeiboContent(shareMessage)
                                        .setWeChatContent(finalWeChatMessage)
                                        .setImageUrl(finalImageUrl)
                                        .setTitle(finalWechatTitle)
                                        .setShouldLinkAsWeiboSuffix(false)
                                        .get());
                            }
                        });
                    }
                    else {
                        final String finalImageUrl = imageUrl;
                        final String finalWebBoMessage = webBoMessage;
                        final String finalWeChatMessage = WeChatMessage;
                        final String finalTitle = shareTitle;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                createShareWindow(new Share.Builder()
                                        .setUrl(url)
                                        .setContent(shareMessage)
                                        .setImageUrl(finalImageUrl)
                                        .setWeiboContent(finalWebBoMessage)
                                        .setWeChatContent(finalWeChatMessage)
                                        .setTitle(finalTitle)
                                        .setShouldLinkAsWeiboSuffix(false)
                                        .get());
                            }
                        });
                    }

                    // showShareButton only builds the window for the title-bar button to open
                    // later, while share also shows it at once. The show is posted after the build
                    // on the same main-thread queue, so it sees the new window.
                    if ("showShareButton".equals(config.getAction())) {
                        Log.i("webshare", "webview action1 is " + config.getAction());
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (currentShareWindow != null) {
                                    currentShareWindow.show();
                                }
                            }
                        });
                        Log.i("webshare", "webview action2 is " + config.getAction());
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * EventBus calls this on the main thread because of its name, so the request is sent from a
     * worker thread. Both URLs get target=weibo, joined with & or ? depending on whether a query
     * exists; for example, a success URL ending in /ok becomes /ok?target=weibo. Both successUrl
     * and errorUrl are read before the result is checked, so the page must have supplied both.
     */
    public void onEventMainThread(final WeiboShareEvent shareEvent){
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = null;
                    String targetSuccessUrl = successUrl.contains("?") ? successUrl.concat("&target=weibo")
                            : successUrl.concat("?target=weibo");
                    String targetErrorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=weibo")
                            : errorUrl.concat("?target=weibo");
                    // A success requests the success URL and a failure requests the error URL.
                    if (shareEvent.isSuccess()) {
                        get = new HttpGet(targetSuccessUrl);
                    }
                    else if (shareEvent.isFail()){
                        get = new HttpGet(targetErrorUrl);
                    }
                    client.execute(get);
                    client.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * The target is qq or qzone depending on which service raised the event. An event that is
     * neither keeps the URLs unchanged.
     */
    public void onEventMainThread(final QQShareEvent shareEvent){
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = null;
                    String targetSuccessUrl = successUrl;
                    String targetErrorUrl = errorUrl;
                    if (shareEvent.isQQ()){
                        targetSuccessUrl = successUrl.contains("?") ? successUrl.concat("&target=qq")
                                : successUrl.concat("?target=qq");
                        targetErrorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=qq")
                                : errorUrl.concat("?target=qq");
                    }
                    else if(shareEvent.isQZone()){
                        targetSuccessUrl = successUrl.contains("?") ? successUrl.concat("&target=qzone")
                                : successUrl.concat("?target=qzone");
                        targetErrorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=qzone")
                                : errorUrl.concat("?target=qzone");
                    }
                    // The success URL is chosen for a success from either service and the error
                    // URL for a failure from either.
                    if (shareEvent.isQQSuccess() || shareEvent.isQZoneSuccess()){
                        get = new HttpGet(targetSuccessUrl);
                    }
                    else if (shareEvent.isQQFail() || shareEvent.isQZoneFail()){
                        get = new HttpGet(targetErrorUrl);
                    }
                    client.execute(get);
                    client.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * isMoment is tested before isWechat, so an event reporting both gets weixinCircle; otherwise
     * weixin is used.
     */
    public void onEventMainThread(final WechatShareEvent shareEvent){
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpGet get = null;
                    String targetSuccessUrl = successUrl;
                    String targetErrorUrl = errorUrl;
                    if (shareEvent.isMoment()){
                        targetSuccessUrl = successUrl.contains("?") ? successUrl.concat("&target=weixinCircle")
                                : successUrl.concat("?target=weixinCircle");
                        targetErrorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=weixinCircle")
                                : errorUrl.concat("?target=weixinCircle");
                    }
                    else if (shareEvent.isWechat()){
                        targetSuccessUrl = successUrl.contains("?")? successUrl.concat("&target=weixin")
                                : successUrl.concat("?target=weixin");
                        targetErrorUrl = errorUrl.contains("?") ? errorUrl.concat("&target=weixin")
                                : errorUrl.concat("?target=weixin");
                    }
                    // A success from either chat or moments requests the success URL, and a
                    // failure from either requests the error URL.
                    if (shareEvent.isWechatSuccess() || shareEvent.isMomentSuccess()){
                        get = new HttpGet(targetSuccessUrl);
                    }
                    else if (shareEvent.isMomentFail() || shareEvent.isWechatFail()){
                        get = new HttpGet(targetErrorUrl);
                    }
                    client.execute(get);
                    client.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }
}

/*
 * Shows a URL in a WebView with a share button and lets the loaded page drive sharing through a
 * JavaScript bridge. onCreate reads the url and title extras and hands .apk links to another app.
 * It tags URLs of two known hosts, loads the page and asks VideoParseApi whether the URL is a
 * directly playable video, switching to the player activity if so. The page calls setResult with
 * JSON to build, show or hide the share dialog. The shareDialog field is shared between that
 * bridge and the nav button's showShareWindow. finish unregisters the network listener and
 * dismisses the dialog.
 */
package in.renvalio.Yuki.widget;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.VideoParseApi;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.app.VideoVitamioPlayerActivity;
import in.renvalio.Yuki.app.listener.ShareListener;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.app.widget.HttpGetTask;
import in.renvalio.Yuki.data.VideoParse;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.deserializer.DeserializerUtils;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.IOException;

import org.apache.http.impl.client.DefaultHttpClient;

public class ShareableWebView extends BaseActivity {
    private WebView webView;
    private NetworkMgr.OnApiCallFinishedListener listener;
    private VideoParseApi videoParseApi;
    /**
     * Built lazily by showShareWindow or replaced by the page's share JSON; the nav button shows
     * whichever is current.
     */
    private Dialog shareDialog;
    private ImageView shareBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shareable_webview);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // The url extra wins; only when it is absent is the intent's data string used, so a VIEW
        // intent carrying a link also works.
        if (url == null) {
            url = getIntent().getDataString();
        }
        final TextView titleText = (TextView) findViewById(R.id.naviTextView);

        if (title != null) {
            titleText.setText(title);
        }


        // Any URL containing .apk goes to whatever app handles ACTION_VIEW, and this activity
        // closes before the WebView is set up, so none of the later setup runs.
        if (url != null && url.contains(".apk")) {
            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(it);
            finish();
            return;
        }
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        if (url != null) {
            // Own pages get told which JS actions this view supports
            if ((url.startsWith("http://site-a.example") || url.startsWith("http://site-b.example")) && url.endsWith("&")) {
                // A URL already ending in & just gets the parameter appended, e.g. /p?a=1& becomes
                // /p?a=1&supportedActions=share,toggleShareButton.
                url = url + "supportedActions=share,toggleShareButton";
            } else if (url.startsWith("http://site-a.example") || url.startsWith("http://site-b.example")) {
                // Otherwise the parameter is joined with ? when there is no query yet, or with &&
                // after one, e.g. /p?a=1 becomes /p?a=1&&supportedActions=share,toggleShareButton.
                url = url + (url.contains("?") ? "&&" : "?") + "supportedActions=share,toggleShareButton";
            }
            webView.loadUrl(url);
        }

        // Parsing an empty string when url is null gives Uri.parse a non-null input.
        Uri uri = Uri.parse(url == null ? "" : url);
        String message = uri.getQueryParameter("message");
        // A message query parameter, if present, becomes the share text; otherwise the title is
        // used. Either way the URL is appended, so title News and url u give "News u".
        if (message == null || message.equals("")) {
            message = title + " " + url;
        } else {
            message = message + " " + url;
        }
        // Final copies let the click listener capture the text and the URL as modified above.
        final String msg = message;
        final String shareUrl = url;
        shareBtn = (ImageView) findViewById(R.id.nav_share_btn);
        findViewById(R.id.nav_share_btn).setVisibility(View.VISIBLE);
        // The right nav button is shrunk to 1 px and hidden while the share button is made
        // visible.
        findViewById(R.id.naviRightBtn).getLayoutParams().width = 1;
        findViewById(R.id.naviRightBtn).setVisibility(View.INVISIBLE);
        findViewById(R.id.nav_share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nav button path always passes an empty image URL.
                showShareWindow(msg, shareUrl, "");
            }
        });

        findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        // Page JavaScript reaches WebviewScriptHandler as window.android, e.g.
        // android.setResult(json); only methods marked @JavascriptInterface are callable from the
        // page.
        webView.addJavascriptInterface(new WebviewScriptHandler(), "android");
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // The video check uses the URL after the supportedActions parameter was appended.
        videoParseApi = new VideoParseApi(url);
        NetworkMgr.getInstance().startSync(videoParseApi);
        listener = new NetworkMgr.OnApiCallFinishedListener() {

            @Override
            public void onApiCallFinished(ApiCallResponse<?> apiCallResponse) {
                // The identity check ignores responses to any other API call reported by the
                // shared NetworkMgr.
                if (apiCallResponse != null && apiCallResponse.isSucceeded() &&
                        apiCallResponse.getApi() == videoParseApi) {
                    if (apiCallResponse.getData() != null) {
                        VideoParse videoParse = (VideoParse) apiCallResponse.getData();
                        // Only a parse flagged play-directly leaves the page. Its qualities, page
                        // URL, quality and sections are copied into a VideoPlayInfo and passed to
                        // the player activity, and this activity finishes.
                        if (videoParse.isPlayDirectly()) {
                            VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
                            videoPlayInfo.setAvailableQualities(videoParse.getAvailableQualities());
                            videoPlayInfo.setVideoPageUrl(videoParse.getVideoPageUrl());
                            videoPlayInfo.setQuality(videoParse.getQuality());
                            videoPlayInfo.setSections(videoParse.getSections());

                            Intent intent = new Intent(getApplicationContext(), VideoVitamioPlayerActivity.class);
                            intent.putExtra("videoPlayInfo", videoPlayInfo);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        };
        // Registered here and removed in finish, so the singleton manager stops calling into this
        // activity once it closes.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(listener);
    }

    @Override
    public void finish() {
        // listener is still null when the .apk branch finishes early, hence the check; the back
        // button and the video redirect also come through here.
        if (listener != null) {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(listener);
        }
        super.finish();
        if (shareDialog != null)
            shareDialog.dismiss();
    }

    /**
     * Builds the dialog only when none exists, so later calls show the existing one and ignore
     * their arguments. Once the page has sent share data, the nav button shows that
     * page-configured dialog instead.
     */
    private void showShareWindow(String message, String url, String imageUrl) {
        Log.i("debugtag", "webview pop view");
        if (shareDialog == null)
            shareDialog = SharePopWindow.initPopupshareWindow(this, url, message, imageUrl, null, null, url);
        shareDialog.show();
    }


    /**
     * Bridge object bound as android in the page. setResult takes JSON shaped as {action,
     * object:{message, url, per-platform overrides, imageUrl, callback:{onSuccess, onCancel,
     * onFailure}}}. WebView calls it off the UI thread, so every view or dialog change is posted
     * with runOnUiThread.
     */
    public class WebviewScriptHandler {
        @JavascriptInterface
        public void setResult(String result) {
            try {
                ObjectMapper objectMapper = DeserializerUtils.DEFAULT_OBJECT_MAPPER;
                JsonFactory factory = objectMapper.getFactory();
                JsonParser jp = factory.createParser(result);
                JsonNode documentOfJsonNode = objectMapper.readTree(jp);

                // JSON without an action, or with an action not handled below, is ignored.
                if (documentOfJsonNode.has("action")) {
                    String action = documentOfJsonNode.get("action").textValue();
                    if (("showShareButton".equals(action) || "share".equals(action))) {
                        // Share actions need an object holding the share data; without one nothing
                        // happens.
                        if (!documentOfJsonNode.has("object")) {
                            return;
                        }
                        Log.i("debugtag", "webview json is " + documentOfJsonNode.toString());
                        // path() yields a missing node instead of null, so an absent message or
                        // url gives a null string rather than an exception.
                        final String message = documentOfJsonNode.get("object").path("message").textValue();
                        final String url = documentOfJsonNode.get("object").path("url").textValue();
                        String weiboMessage = null;
                        String qqMessage = null;
                        String wechatMessage = null;
                        String wechatTitle = null;
                        String qqTitle = null;
                        String qqUrl = null;
                        String wechatUrl = null;
                        String imageUrl;
                        if (documentOfJsonNode.get("object").has("title")) {
                            documentOfJsonNode.get("object").get("title").textValue();
                        }
                        if (documentOfJsonNode.get("object").has("weiboMessage")) {
                            weiboMessage = documentOfJsonNode.get("object").get("weiboMessage").textValue();
                        }
                        if (documentOfJsonNode.get("object").has("wechatUrl")) {
                            wechatUrl = documentOfJsonNode.get("object").get("wechatUrl").textValue();
                        }
                        if (documentOfJsonNode.get("object").has("wechatMessage")) {
                            wechatMessage = documentOfJsonNode.get("object").get("wechatMessage").textValue();
                        }
                        if (documentOfJsonNode.get("object").has("qqMessage")) {
                            qqMessage = documentOfJsonNode.get("object").get("qqMessage").textValue();
                        }
                        if (documentOfJsonNode.get("object").has("qqUrl")) {
                            qqUrl = documentOfJsonNode.get("object").get("qqUrl").textValue();
                        }
                        if (documentOfJsonNode.get("object").has("qqUrl")) {
                            qqUrl = documentOfJsonNode.get("object").get("qqUrl").textValue();
                        }
                        if (documentOfJsonNode.get("object").has("qqTitle")) {
                            qqTitle = documentOfJsonNode.get("object").get("qqTitle").textValue();
                        }
                        if (documentOfJsonNode.get("object").has("wechatTitle")) {
                            wechatTitle = documentOfJsonNode.get("object").get("wechatTitle").textValue();
                        }
                        // Each per-platform text or URL that is missing or empty falls back to the
                        // shared message or url; the two titles have no fallback and stay null
                        // when absent.
                        if (TextUtils.isEmpty(weiboMessage)) {
                            weiboMessage = message;
                        }
                        if (TextUtils.isEmpty(wechatMessage)) {
                            wechatMessage = message;
                        }
                        if (TextUtils.isEmpty(qqMessage)) {
                            qqMessage = message;
                        }
                        if (TextUtils.isEmpty(wechatUrl)) {
                            wechatUrl = url;
                        }
                        if (TextUtils.isEmpty(qqUrl)) {
                            qqUrl = url;
                        }
                        if (documentOfJsonNode.get("object").has("imageUrl")) {
                            imageUrl = documentOfJsonNode.get("object").get("imageUrl").textValue();
                        } else {
                            // Without imageUrl the dialog gets an empty string rather than null.
                            imageUrl = "";
                        }
                        String cancelUrl = null;
                        String successUrl = null;
                        String errorUrl = null;
                        if (documentOfJsonNode.get("object").has("callback")) {
                            Log.i("debugtag", "json:" + documentOfJsonNode.get("object").get("callback"));
                            if (documentOfJsonNode.get("object").get("callback").has("onSuccess")) {
                                successUrl = documentOfJsonNode.get("object").get("callback").get("onSuccess").textValue();
                                Log.i("debugtag", "success url" + successUrl);
                            }
                            if (documentOfJsonNode.get("object").get("callback").has("onCancel")) {
                                cancelUrl = documentOfJsonNode.get("object").get("callback").get("onCancel").textValue();
                                Log.i("debugtag", "success url" + successUrl);
                            }
                            if (documentOfJsonNode.get("object").get("callback").has("onFailure")) {
                                errorUrl = documentOfJsonNode.get("object").get("callback").get("onFailure").textValue();
                                Log.i("debugtag", "success url" + successUrl);
                            }

                        }
                        // When any callback URL is present, the dialog is built with a
                        // ShareListener. On success, cancel or error it sends a GET to the
                        // matching URL through HttpGetTask; a URL left null is skipped and a
                        // thrown exception is swallowed.
                        if (successUrl != null || errorUrl != null || cancelUrl != null) {
                            // Final copies so the Runnable and the nested listener can capture
                            // them.
                            final String success = successUrl;
                            final String error = errorUrl;
                            final String cancel = cancelUrl;
                            final String finalWechatMessage = wechatMessage;
                            final String finalWeiboMessage = weiboMessage;
                            final String finalQqMessage = qqMessage;
                            final String finalWechatUrl = wechatUrl;
                            final String finalQqUrl = qqUrl;
                            final String finalWechatTitle = wechatTitle;
                            final String finalQqTitle = qqTitle;
                            final String finalImageUrl = imageUrl;
                            // The page's callback URLs are requested once the share finishes
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            // The same message and url fill two argument slots each; the
                            // per-platform overrides follow in fixed order, with the two titles
                            // placed after the listener.
                            shareDialog = SharePopWindow.initPopupshareWindowAndCallback(ShareableWebView.this, url, message, finalImageUrl, null, null, message, url, finalWechatUrl, finalWechatMessage, finalWeiboMessage, finalQqMessage, finalQqUrl, new ShareListener() {
                                @Override
                                public void onSuccess() {
                                    try {
                                        if (success != null) {
                                            HttpGetTask task = new HttpGetTask();
                                            task.execute(success);
                                        }

                                    } catch (Exception e) {
                                        // a failed callback request is ignored
                                    }

                                }

                                @Override
                                public void onCancel() {
                                    try {
                                        if (cancel != null) {
                                            DefaultHttpClient httpClient = new DefaultHttpClient();
                                            HttpGetTask task = new HttpGetTask();
                                            task.execute(cancel);
                                        }
                                    } catch (Exception e) {
                                        // a failed callback request is ignored
                                    }

                                }

                                @Override
                                public void onError() {
                                    try {
                                        if (error != null) {
                                            DefaultHttpClient httpClient = new DefaultHttpClient();
                                            HttpGetTask task = new HttpGetTask();
                                            task.execute(error);
                                        }
                                    } catch (Exception e) {
                                        // a failed callback request is ignored
                                    }

                                }
                            }, finalWechatTitle, finalQqTitle);
                                }
                            });
                        } else {
                            Log.i("debugtag", "webview message is " + message);
                            // Without callbacks both actions build the same dialog; they differ
                            // only in whether it is shown below.
                            if ("showShareButton".equals(action)) {
                                final String finalImageUrl = imageUrl;
                                final String finalWechatMessage = wechatMessage;
                                final String finalWeiboMessage = weiboMessage;
                                final String finalQqMessage = qqMessage;
                                final String finalWechatUrl = wechatUrl;
                                final String finalQqUrl = qqUrl;
                                final String finalWechatTitle = wechatTitle;
                                final String finalQqTitle = qqTitle;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareDialog = SharePopWindow.initPopupshareWindow(ShareableWebView.this, url, message, finalImageUrl, null, null, message, url, finalWechatUrl, finalWechatMessage, finalWeiboMessage, finalQqMessage, finalQqUrl, finalWechatTitle, finalQqTitle);
                                    }
                                });

                            } else {
                                final String finalImageUrl = imageUrl;
                                final String finalWechatMessage = wechatMessage;
                                final String finalWeiboMessage = weiboMessage;
                                final String finalQqMessage = qqMessage;
                                final String finalWechatUrl = wechatUrl;
                                final String finalQqUrl = qqUrl;
                                final String finalWechatTitle = wechatTitle;
                                final String finalQqTitle = qqTitle;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareDialog = SharePopWindow.initPopupshareWindow(ShareableWebView.this, url, message, finalImageUrl, null, null, message, url, finalWechatUrl, finalWechatMessage, finalWeiboMessage, finalQqMessage, finalQqUrl, finalWechatTitle, finalQqTitle);
                                    }
                                });
                            }
                        }

                        // showShareButton only stores the dialog for the nav button, while share
                        // also shows it at once. The show runnable is posted after the one that
                        // builds the dialog, and posted runnables run in order, so shareDialog is
                        // already set when show runs.
                        if ("showShareButton".equals(action)) {
                            Log.i("debugtag", "webview action1 is " + action);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shareDialog.show();
                                }
                            });
                            Log.i("debugtag", "webview action2 is " + action);
                        }
                    } else if ("hideShareButton".equals(action)) {
                        // hideShareButton hides the nav share button; shareBtn is null-checked
                        // before use.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (shareBtn != null) {
                                    shareBtn.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                }
            } catch (IOException e) {
                // Only an IOException from parsing is caught and printed; the rest of the method
                // is then skipped.
                e.printStackTrace();
            }
        }
    }
}

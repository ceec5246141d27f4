/*
 * Posts text, links and images to social platforms through ShareSDK and reports each outcome with
 * a toast. The constructor initializes the SDK for the given Activity, so it must run before any
 * share call asks the SDK for a platform. Every share method shows a cancelable progress dialog
 * and stores it in shareDialog. It then builds a ShareParams, calls share() and attaches a
 * PlatformActionListener whose callbacks post a result code to shareHanlder, which shows the
 * matching toast and dismisses whichever dialog is current. Some methods also notify an optional
 * ShareListener set through setListener.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.listener.ShareListener;

import java.util.HashMap;

/**
 * Holds one Activity for its whole life, which supplies the context for dialogs, toasts and
 * strings. One shareDialog field is shared across calls, so starting a new share replaces the
 * reference to the previous dialog.
 */
public class ShareComponent {
    private Activity activity;
    private ShareListener listener;

    /**
     * Result codes carried in Message.what from the platform callbacks to shareHanlder. Any other
     * code shows no toast but still reaches the dialog dismissal below the switch.
     */
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR= 4;
    private static final int MSG_AUTH_COMPLETE= 5;
    
    /**
     * Set by each share method and read by shareHanlder and the runOnUiThread blocks. It stays
     * null until the first share call, which the handler guards against.
     */
    private ProgressDialog shareDialog;

    /**
     * Maps the result code to a localized toast, then closes the progress dialog if it is still on
     * screen. Returning false tells the dispatching Handler that the message was not fully
     * consumed, as Handler.Callback defines.
     */
    private Handler.Callback shareHanlder = new Handler.Callback(){
        public boolean handleMessage(Message msg) {
            Log.i("ShareDebug","share message:"+msg.what);
            switch(msg.what) {

                case MSG_AUTH_ERROR: {
                    // 失败
                    Toast.makeText(activity, activity.getString(R.string.shareError), Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_AUTH_CANCEL: {
                    // 取消
                    Toast.makeText(activity, activity.getString(R.string.shareCancelled), Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    // 成功
                    Toast.makeText(activity, activity.getString(R.string.shareSuccess), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            // The null check covers a message that arrives before any dialog exists. The isShowing
            // check skips a dialog the user already cancelled or that a runOnUiThread block
            // already closed.
            if (shareDialog != null) {
                if (shareDialog.isShowing())
                    shareDialog.dismiss();
            }
            return false;
        }

    };

    public ShareComponent(Activity activity) {
        this.activity = activity;
        // The SDK is initialized here so that getPlatform and share in the methods below find it
        // ready.
        ShareSDK.initSDK(activity);
    }
    
    /**
     * Shortcut that targets the SinaWeibo platform, looked up from the SDK by its name.
     */
    public void shareMessage(String message) {
        Platform sina = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        shareMessage(message, sina);
    }

    public void shareMessage(String message,Platform platform) {
        
    	// The last two arguments make the dialog non-indeterminate and cancelable, so the user can
    	// close it with back before the platform answers.
    	shareDialog = ProgressDialog.show(activity, this.activity.getString(R.string.pleaseWait),
                this.activity.getString(R.string.puddingSharing), false, true);
        // Only the text varies per call; the type, title, site, links and image are fixed for this
        // method.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(message);
        sp.setShareType(1);
        sp.setTitle("#布丁动画#");
        sp.setTitleUrl("http://anime-site.example");
        sp.setSite("布丁动画");
        sp.setSiteUrl("http://anime-site.example");
        sp.setImageUrl("http://ww1.sinaimg.cn/large/005AWC5xgw1ej42ppzdzqj30of0nhdjv.jpg");
        platform.share(sp);

        // These callbacks only post a code, and toast and dialog handling happen in shareHanlder.
        // No ShareListener is told from this method.
        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
                //分享成功的回调

                Log.i("ShareDebug","share complete");

                UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, shareHanlder);
            }

            public void onError(Platform platform, int action, Throwable t) {
                //分享失败的回调
            	
                if (t != null) {
                    // An error is reported only when a throwable is given; with a null throwable
                    // nothing is posted.
                    t.printStackTrace();
                    UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, shareHanlder);
                }
            }

            public void onCancel(Platform platform, int action) {
                //分享取消的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, shareHanlder);
            }
        });
    }

    //This function requires webUrl
    public void shareMessage(String message,Platform platform,final int shareType,String url) {
    	// Any NullPointerException raised while building or sending the share is caught and
    	// dropped, so the call returns silently.
    	try{
    	shareDialog = ProgressDialog.show(activity, this.activity.getString(R.string.pleaseWait),
                this.activity.getString(R.string.puddingSharing), false, true);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(message);
        // shareType is applied here, but the type is set to 4 further down in every case. Here
        // shareType only decides whether the fixed image is attached: shareType 1 and shareType 2
        // both end up sent as type 4.
        sp.setShareType(shareType);
        sp.setTitle("#布丁动画#");
        sp.setTitleUrl(url);
        sp.setSite("布丁动画");
        sp.setSiteUrl("http://anime-site.example");
        if(shareType == 2){
        	sp.setImageUrl("http://static-cdn.example/mascot.jpg");
        	sp.setShareType(4);
        }
        
        sp.setShareType(4);
        platform.share(sp);

        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
                //分享成功的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, shareHanlder);
            }

            public void onError(Platform platform, int action, Throwable t) {
                //分享失败的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, shareHanlder);
            }

            public void onCancel(Platform platform, int action) {
                //分享取消的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, shareHanlder);
            }
        });
       
    	}catch(NullPointerException ex){
    		
    	}
    }
    
    /**
     * Shares a type 4 link with the given URL. When title is null the message is used as the
     * title, and when imgUrl cannot be used a fixed image URL is used instead.
     */
    public void shareWebPage(String message,Platform platform,String url,String imgUrl,String title) {
    	
    	shareDialog = ProgressDialog.show(activity, this.activity.getString(R.string.pleaseWait),
                this.activity.getString(R.string.puddingSharing), false, true);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        sp.setText(message);
        
        if (title != null) {
        	sp.setTitle(title);
        }
        else{
        	sp.setTitle(message);
        }
        
        sp.setUrl(url);
        
        if(imgUrl != null && imgUrl.equals("") == false && imgUrl.startsWith("http://")){
        	sp.setImageUrl(imgUrl);
        }
        else{
        	sp.setImageUrl("http://ww1.sinaimg.cn/large/005AWC5xgw1ej42ppzdzqj30of0nhdjv.jpg");
        }
        
        platform.share(sp);

        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
                //分享成功的回调

                Log.i("ShareDebug","share complete");

            	// The dialog is closed on the UI thread here, and the handler message below tries
            	// again. Its isShowing check turns that second attempt into a no-op.
            	activity.runOnUiThread(new Runnable() {
                    public void run() {
                        shareDialog.dismiss();
                    }
                });
            	
                // The listener field is read when the callback fires, so a listener set after the
                // share started is still notified.
                if (listener != null)
                    listener.onSuccess();
            	
                UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, shareHanlder);
            }

            public void onError(Platform platform, int action, Throwable t) {
                //分享失败的回调
            	
                if (t != null) {
                    t.printStackTrace();
                    UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, shareHanlder);
                }
            }

            public void onCancel(Platform platform, int action) {
                //分享取消的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, shareHanlder);
            }
        });
    }
    
    /**
     * Same link share as shareWebPage, except that the image comes from a local file path and no
     * title is set.
     */
    public void shareWebPageWithImagePath(String message,Platform platform,String url,String imgPath) {
    	
    	shareDialog = ProgressDialog.show(activity, this.activity.getString(R.string.pleaseWait),
                this.activity.getString(R.string.puddingSharing), false, true);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        sp.setText(message);
        sp.setUrl(url);
        sp.setImagePath(imgPath);
        
        platform.share(sp);
        
        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
                //分享成功的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, shareHanlder);
                Log.i("ShareDebug","share complete");
            	activity.runOnUiThread(new Runnable() {
                    public void run() {
                        shareDialog.dismiss();
                    }
                });
            	
                if (listener != null)
                    listener.onSuccess();
            }

            public void onError(Platform platform, int action, Throwable t) {
                //分享失败的回调
            	
                if (t != null) {
                    t.printStackTrace();
                    UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, shareHanlder);
                }
            }

            public void onCancel(Platform platform, int action) {
                //分享取消的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, shareHanlder);
            }
        });
    }

    /**
     * Sends with share type 2, the fixed title and site, the given URL as the title link and a
     * local image file.
     */
    public void shareMessageWithImagePath(String message,Platform platform,final int shareType,String url,String imgPath) {
    	shareDialog = ProgressDialog.show(activity, this.activity.getString(R.string.pleaseWait),
                this.activity.getString(R.string.puddingSharing), false, true);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(message);
        sp.setShareType(2);
        sp.setTitle("#布丁动画#");
        sp.setTitleUrl(url);
        sp.setSite("布丁动画");
        sp.setSiteUrl("http://anime-site.example");
        sp.setImagePath(imgPath);
        platform.share(sp);

        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
                //分享成功的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, shareHanlder);
                Log.i("ShareDebug","share complete");
            	
                if (listener != null)
                    listener.onSuccess();
            }

            public void onError(Platform platform, int action, Throwable t) {
                //分享失败的回调
            	
                if (t != null) {
                    t.printStackTrace();
                    UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, shareHanlder);
                }
            }

            public void onCancel(Platform platform, int action) {
                //分享取消的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, shareHanlder);
            }
        });
    }

    /**
     * The only method that forwards all three outcomes (success, error and cancel) to the
     * ShareListener.
     */
    public void shareMessageWithImage(String message,Platform platform,final int shareType,String url,String imgUrl){
    	
    	shareDialog = ProgressDialog.show(activity, this.activity.getString(R.string.pleaseWait),
                this.activity.getString(R.string.puddingSharing), false, true);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(message);
        sp.setTitle("#布丁动画#");
        sp.setTitleUrl(url);
        sp.setSite("布丁动画");
        sp.setSiteUrl("http://anime-site.example");
        if(shareType == 2){
        	sp.setImageUrl("http://static-cdn.example/mascot.jpg");
        }
        
        // Unlike shareMessage with a shareType, this method sends the caller's shareType
        // unchanged.
        sp.setShareType(shareType);
        
        if(imgUrl != null && imgUrl.equals("") == false && imgUrl.startsWith("http://")){
        	sp.setImageUrl(imgUrl);
        }
        else{
        	sp.setImageUrl("http://ww1.sinaimg.cn/large/005AWC5xgw1ej42ppzdzqj30of0nhdjv.jpg");
        }
        
        platform.share(sp);

        platform.setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
                //分享成功的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, shareHanlder);
                Log.i("ShareDebug","share complete");
            	activity.runOnUiThread(new Runnable() {
                    public void run() {
                        shareDialog.dismiss();
                    }
                });
            	
                if (listener != null)
                    listener.onSuccess();
            }

            public void onError(Platform platform, int action, Throwable t) {
                //分享失败的回调
            	
                t.printStackTrace();
                // Posts the error code for the toast and also tells the listener, so both the UI
                // and the caller react to the failure.
                UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, shareHanlder);
                if (listener != null)
                    listener.onError();
            	
            }

            public void onCancel(Platform platform, int action) {
                //分享取消的回调
            	
            	UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, shareHanlder);
                // Cancellation is posted for the toast and forwarded to the listener when one is
                // set.
                if (listener != null)
                    listener.onCancel();
            	
            }
        });
    }


    /**
     * Passing null is allowed. Every callback checks listener before use, and the methods that
     * never read it are unaffected.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }
}

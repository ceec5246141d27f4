/*
 * Fetches a launch-splash configuration from a remote config API, stores its JSON in a private
 * SharedPreferences file, and caches the image of each unexpired splash under the external cache
 * directory. Later, display reads that JSON back, asks it for the current splash, and shows the
 * cached file either as a static bitmap or as an animated GIF. The download path runs only inside
 * the main app process. saveSplashConfig acts as a gate, so images are fetched only when the JSON
 * differs from the stored copy. Writing and display both name files through getLocalFile, so a
 * cached image is found again by the same splash.
 */
package in.renvalio.Yuki.misc;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.ConfigAPI;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.SplashConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * One instance serves one Activity, and its clicked flag reflects only the views that this
 * instance set up.
 */
public class SplashUtil {
    private static String TAG = SplashUtil.class.getSimpleName();
    /**
     * An Activity rather than a plain Context, because showGif needs runOnUiThread; it also
     * supplies resources and the cache directory.
     */
    private Activity context;

    public SplashUtil(Activity context) {
        this.context = context;
    }

    /**
     * Runs the work on a fresh, unjoined thread so the caller returns at once.
     */
    public void downloadAndSave() {
        new Thread() {
            @Override
            public void run() {
                doDownloadAndSave();
            }
        }.start();
    }

    /**
     * When called directly, the process lookup runs on the caller's thread.
     */
    public void doDownloadAndSave() {
        // only load the splash config from the main app process
        final int pid=android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds the entry whose pid is ours; if none matches, or its name is not the main package,
        // nothing is requested.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid && appProcess.processName.equals("in.renvalio.Yuki")) {
                ConfigAPI configAPI = RetrofitAdapter.getInstance().create(ConfigAPI.class);
                configAPI.loadSplashConfig(new BaseApiListener<SplashConfig>() {
                    @Override
                    protected void onApiSuccess(SplashConfig splashConfig) {
                        // A null config or a missing splash list returns early, leaving the stored
                        // config as it was.
                        if (splashConfig == null || splashConfig.getLaunch_splashes() == null) {
                            return;
                        }

                        // An unchanged config downloads nothing, so repeat launches do not fetch
                        // the images again.
                        if (saveSplashConfig(splashConfig)) {
                            for (final SplashConfig.Splash splash : splashConfig.getLaunch_splashes()) {
                                // End times are compared in seconds, so getEndTime must be in
                                // seconds too; 5,250 ms becomes 5.
                                long now = System.currentTimeMillis() / 1000;
                                // Only expired splashes are skipped, so splashes that have not
                                // started yet are cached ahead of time.
                                if (splash.getEndTime() > now) {
                                    ImageLoader.getInstance().loadImage(splash.getImageUrl(), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            try {
                                                // A decoded Bitmap would lose the GIF animation, so
                                                // for URLs ending in gif the raw file from the image
                                                // loader's disk cache is copied instead.
                                                if (splash.getImageUrl().endsWith("gif")) {
                                                    File file = ImageLoader.getInstance().getDiskCache().get(splash.getImageUrl());
                                                    saveBitmap(splash, file);
                                                } else {
                                                    saveBitmap(splash, loadedImage);
                                                }
                                                Log.d(TAG, "save splash success " + splash.getKey());
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            Log.d("mzulev5", "config same as before");
                        }

                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        // Failures are only logged, and the stored config stays untouched.
                        Log.d(TAG, message.toString());
                    }
                });
            }
        }
    }

    // return true when config is different from last time
    private boolean saveSplashConfig(SplashConfig splashConfig) {
        // A null JSON returns false and keeps the old value; on first run oldJson is null, so any
        // non-null JSON counts as changed.
        SharedPreferences sp = getSharedPreferences();
        String json = splashConfig.toJSON();
        String oldJson = sp.getString("splashConfig", null);
        if (json != null && !json.equals(oldJson)) {
            // commit writes synchronously, so the new config is stored before any image request
            // starts.
            sp.edit().putString("splashConfig", json).commit();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes a decoded image as PNG; PNG is lossless, so the quality value 85 has no effect.
     */
    private void saveBitmap(SplashConfig.Splash splash, Bitmap bitmap) throws IOException {
        File file = getLocalFile(splash);
        FileOutputStream fOut = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
        fOut.flush();
        fOut.close();
    }

    /**
     * Copies the GIF byte for byte; the finally block closes both streams even if the copy throws,
     * and closing the already-closed output again is harmless.
     */
    private void saveBitmap(SplashConfig.Splash splash, File bitmap) throws IOException {
        File file = getLocalFile(splash);
        FileOutputStream fos = new FileOutputStream(file);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(bitmap);
            IOUtils.copy(fis, fos);
            fos.flush();
            fos.close();
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(fis);
        }
    }

    /**
     * Resolves the single path used both for writing and for display, named by the splash itself.
     */
    private File getLocalFile(SplashConfig.Splash splash) {
        return new File(context.getExternalCacheDir(), splash.generateLocalFileName());
    }

    /**
     * The default drawable is set first, so it stays visible when there is no config, no current
     * splash or no cached file.
     */
    public void display(ImageView splashImageView, final GifImageView gifImageView) {
        splashImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_splash));
        // Reads back the JSON written by saveSplashConfig.
        SplashConfig splashConfig = SplashConfig.fromJSON(getSharedPreferences().getString("splashConfig", null));
        if (splashConfig != null) {
            // A null result means no splash applies, and the default image remains.
            SplashConfig.Splash splash = splashConfig.current(context);
            if (splash != null) {
                File file = getLocalFile(splash);
                // The file may be missing if its download has not finished or failed.
                if (file.exists()) {
                    // Only local names ending in gif take the animated route; every other name is
                    // decoded as a bitmap.
                    if (file.getAbsolutePath().endsWith("gif")) {
                        showGif(gifImageView, file, splash);
                        // The static view is hidden right away while the GIF is still being
                        // decoded on another thread; INVISIBLE keeps its layout space.
                        splashImageView.setVisibility(View.INVISIBLE);
                    } else {
                        showLocal(splashImageView, file, splash);
                    }
                }
            }

        }
    }

    private SharedPreferences getSharedPreferences() {
        // The preferences file is named after this class.
        return context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Set only by a click on a splash that has a non-empty URL, never reset, and read through
     * isClicked.
     */
    private boolean clicked;

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Makes the GIF view visible at once, decodes on a worker thread, and posts the drawable back
     * to the UI thread, because views may only be changed there.
     */
    public void showGif(final GifImageView gifCoverImageView, final File file, final SplashConfig.Splash splash) {
        gifCoverImageView.setVisibility(View.VISIBLE);

        // create new thread to parse the gif file
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                    byte[] bytes;
                    try {
                        // Reads the whole file into memory; the GifDrawable is built from this
                        // byte array.
                        bytes = IOUtils.toByteArray(bis);
                    } finally {
                        bis.close();
                    }
                    Log.d("Gif", "input stream loaded ok");
                    final GifDrawable gifDrawable = new GifDrawable(bytes);
                    // now call setBackground to render in the foreground thread (android UI thread).
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The GIF is set as the view's background, not as its image.
                            gifCoverImageView.setBackgroundDrawable(gifDrawable);
                            gifCoverImageView.setVisibility(View.VISIBLE);
                            gifCoverImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A splash without a URL ignores clicks; otherwise the URL is
                                    // opened, the flag is set and the key is counted.
                                    if (!TextUtils.isEmpty(splash.getUrl())) {
                                        YukiApplication.getInstance().openUrl(splash.getUrl());
                                        clicked = true;
                                        CounterUtils.countKey(splash.getKey());
                                    }
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    // On a read or decode failure the GIF view stays visible with no drawable.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Catching Throwable also covers errors such as running out of memory on a large image, and
     * those fall back to the default drawable.
     */
    public void showLocal(ImageView splashImageView, File file, final SplashConfig.Splash splash) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // decodeFile returns null for a file it cannot decode.
            if (bitmap == null) {
                splashImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_splash));
            } else {
                splashImageView.setImageBitmap(bitmap);
                // The click handler is attached only when a bitmap was shown.
                splashImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(splash.getUrl())) {
                            YukiApplication.getInstance().openUrl(splash.getUrl());
                            clicked = true;
                            CounterUtils.countKey(splash.getKey());
                        }
                    }
                });
            }
        } catch (Throwable e) {
            splashImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_splash));
            e.printStackTrace();
        }
    }
}

package in.renvalio.Yuki.misc;

import android.app.Activity;

import in.renvalio.Yuki.app.VideoPlayerActivity;

/**
 * The screen that plays a video in the app (extra "videoPlayInfo").
 */
public class VideoPlayer {

    public static Class<? extends Activity> get() {
        return VideoPlayerActivity.class;
    }
}

/*
 * Plays a video made of one or more sequential sections through LibVLC on a SurfaceView, with a
 * tap-toggled overlay for play/pause, seeking, quality choice and opening the original page.
 * onCreate builds the layout and player from the intent's VideoPlayInfo, and onResume restores the
 * saved position and calls initVideo. initVideo first resolves missing section URLs by running a
 * parse script in a WebView, then learns unknown section durations by briefly playing those
 * sections, and only then maps the start time to a section and plays it. LibVLC events reach the
 * activity through a weak-owner handler, while timed UI work (overlay fade, progress refresh,
 * timeouts, surface resize) goes through a static Handler that gets the activity in each message's
 * obj. The overall position is the sum of earlier section durations plus the current section's
 * time, and it is saved per episode or video id on pause, finish, seek and quality change.
 */
package in.renvalio.Yuki.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.umeng.fb.FeedbackAgent;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.api.VideoPlayInfoApi;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.VideoParseResult;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.data.deserializer.DeserializerUtils;
import in.renvalio.Yuki.misc.CounterUtils;
import in.renvalio.Yuki.misc.FontUtil;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.io.IOException;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Media;

/**
 * Implements the network listener to receive the play-info response, and IVideoPlayer so LibVLC
 * can report the decoded video size through setSurfaceSize.
 */
public class VideoPlayerActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener, IVideoPlayer {

    public final static int SHOW_ALERT = 9;
    public static final String TAG = "HH_VLC/VideoPlayerActivity";
    /**
     * Sizing modes read by changeSurfaceSize; mCurrentSize starts at SURFACE_BEST_FIT and nothing
     * in this class assigns it again.
     */
    private static final int SURFACE_16_9 = 0;
    private static final int SURFACE_4_3 = 1;
    private static final int SURFACE_BEST_FIT = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_FIT_HORIZONTAL = 4;
    private static final int SURFACE_FIT_VERTICAL = 5;
    private static final int SURFACE_ORIGINAL = 6;
    /**
     * Message codes for the static handler; each message carries the activity as obj so the
     * handler can reach the right instance.
     */
    private static final int MSG_CHECK_VIDEO_PARSE = 0;
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_SHOW_PROGRESS = 2;
    private static final int MSG_FADE_OUT_INFO = 3;
    private static final int MSG_HIDE_NAV = 4;
    private static final int MSG_SURFACE_SIZE = 5;
    private static final int MSG_CHECK_VIDEO_LOAD = 6;
    /**
     * Overlay auto-hide delay in ms; OVERLAY_INFINITE is one hour, used while the seek bar is
     * dragged so the overlay effectively stays up.
     */
    private static final int OVERLAY_TIMEOUT = 4000;
    private static final int OVERLAY_INFINITE = 3600000;
    /**
     * Both timeouts are 10 seconds: the parse timeout closes the player, while the load timeout
     * only records a counter event.
     */
    private static final long SCRIPT_PARSE_TIME_OUT = 10 * 1000;
    private static final long VIDEO_LOAD_TIME_OUT = 10 * 1000;
    private boolean playLocalFile;
    /**
     * True until the first load is counted as a success or a timeout, so load statistics are sent
     * once per activity.
     */
    private boolean firstLoad;
    // Android SurfaceHolder
    private SurfaceHolder mSurfaceHolder;
    // size of the video
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoSarDen;
    private int mVideoSarNum;
    private View mOverlay;
    private View mOverlayHeader;
    private ProgressBar mLoadingIndicator;
    private SeekBar mSeekbar;
    private TextView mSysTime;
    private TextView mLength;
    private TextView mTime;
    private LinearLayout mInfoContainer;
    private TextView mInfo;
    /**
     * Overlay visibility and seek-bar drag state; both feed canShowProgress, which decides whether
     * the once-per-second progress refresh keeps running.
     */
    private boolean mShowing;
    private boolean mDragging;
    private LibVLC mLibVLC;
    private View selectedQuality;
    private TextView qualityText;
    private ViewGroup qualityContainer;
    private View playButton;

    /**
     * Quality type sent to VideoPlayInfoApi; onCreate replaces it with the intent's quality when
     * there is one, and menuClick replaces it with the user's pick.
     */
    private int qualityType = 4;
    private VideoPlayInfo videoPlayInfo;
    private String episodeId;
    private WebView parseWebView;
    /**
     * Start times for the parse and load phases, used only to compute the seconds reported in
     * counter events.
     */
    private long parseStartTime;
    /**
     * Index of the section being resolved by script or probed for its duration; -1 means none, and
     * the MediaParsedChanged branch ignores events while it is out of range.
     */
    private int currentParseSectionIndex = -1;
    private long videoLoadStartTime;
    //record the request done and the lib vlc play by setTime and initVideo
    private boolean videoInited;
    /**
     * Start position in ms across all sections, -1 meaning none; initVideo reduces it to an offset
     * inside the chosen section and loadVideo consumes it and resets it to -1.
     */
    private long videoStartTime = -1;
    /**
     * Section now loaded into LibVLC; endReached advances it and the seek listener may jump it.
     */
    private int currentSectionIndex = 0;
    /**
     * Set when the last section finishes, so recordPlayProgress stores 0 and the next play starts
     * over.
     */
    private boolean endReached = false;
    private int mCurrentSize = SURFACE_BEST_FIT;
    private SurfaceView mSurface;
    /**
     * Last system UI visibility seen by the listener; starting at -1 makes the first callback
     * differ from it.
     */
    private int mUiVisibility = -1;
    private VideoPlayInfoApi playInfoApi;
    /**
     * Registered with the LibVLC EventHandler in initPlayer and removed in onDestroy.
     */
    private final Handler eventHandler = new VideoPlayerEventHandler(this);

    /**
     * Returns false, after logging LibVLC's error text, when the CPU is not supported.
     */
    private static boolean checkCompatibility(Context context) {
        boolean valid = true;
        if (!LibVlcUtil.hasCompatibleCPU(context)) {
            Log.e(TAG, LibVlcUtil.getErrorMsg());
            valid = false;
        }
        return valid;
    }

    /**
     * The progress refresh reschedules itself only while the overlay is shown, the user is not
     * dragging, and LibVLC reports it is playing.
     */
    private boolean canShowProgress() {
        return !mDragging && mShowing && mLibVLC.isPlaying();
    }

    /**
     * Sizes the SurfaceView from the decor view size and the video aspect ratio in the current
     * mode; it runs from the handler after setSurfaceSize stores the video size.
     */
    private void changeSurfaceSize() {
        // get screen size
        int dw = getWindow().getDecorView().getWidth();
        int dh = getWindow().getDecorView().getHeight();

        // getWindow().getDecorView() doesn't always take orientation into
        // account, we have to correct the values
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps the sides so dw is the long side in landscape and the short one in portrait, e.g.
        // 1080x1920 reported while in landscape becomes 1920x1080.
        if (dw > dh && isPortrait || dw < dh && !isPortrait) {
            int d = dw;
            dw = dh;
            dh = d;
        }

        // Skips sizing while the decor view is not laid out yet and a side is still 0.
        if (dw * dh == 0) {
            return;
        }

        // compute the aspect ratio
        double ar = (double) mVideoWidth / (double) mVideoHeight;

        // compute the display aspect ratio
        double dar = (double) dw / (double) dh;

        switch (mCurrentSize) {
            case SURFACE_BEST_FIT:
                // Letterbox or pillarbox: for a 1920x1080 display and 640x480 video, dar 1.78
                // exceeds ar 1.33, so dw becomes 1080 * 1.33 = 1440 and the surface is 1440x1080.
                if (dar < ar) {
                    dh = (int) (dw / ar);
                } else {
                    dw = (int) (dh * ar);
                }
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = (int) (dw / ar);
                break;
            case SURFACE_FIT_VERTICAL:
                dw = (int) (dh * ar);
                break;
            // FILL keeps the full display size and stretches the picture.
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar) {
                    dh = (int) (dw / ar);
                } else {
                    dw = (int) (dh * ar);
                }
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar) {
                    dh = (int) (dw / ar);
                } else {
                    dw = (int) (dh * ar);
                }
                break;
            // Uses the video's pixel size unscaled, so a video larger than the screen is cropped
            // by the layout.
            case SURFACE_ORIGINAL:
                dh = mVideoHeight;
                dw = mVideoWidth;
                break;
        }

        // The surface buffer keeps the video's own size while the layout params scale the view on
        // screen.
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = dw;
        lp.height = dh;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void dimStatusBar(boolean dim) {
        if (!LibVlcUtil.isHoneycombOrLater()) return;
        if (dim) {
            mSurface.setSystemUiVisibility(LibVlcUtil.hasNavBar()
                    ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LOW_PROFILE);
        } else {
            mSurface.setSystemUiVisibility(0);
        }
    }

    /**
     * Called on a LibVLC end-of-media event: plays the next section if one exists, otherwise marks
     * the whole video done, stores progress 0, and shows the reminder dialog or closes.
     */
    private void endReached() {
        currentSectionIndex++;
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > currentSectionIndex) {
            playSection();
        } else {
            endReached = true;
            recordPlayProgress();
            // Because of the short-circuit &&, reachReminderTime runs and advances its counter
            // only for builds whose channel string matches.
            if ("Xiaomi".equals(getString(R.string.Channel)) && reachReminderTime()) {
                showReminderWindow();
            } else {
                finish();
            }
        }
    }

    /**
     * Increments a persisted count of finished videos and returns true only when it equals 3, so
     * the dialog appears once, on the third finish; counts 4, 5 and on return false.
     */
    private boolean reachReminderTime() {
        int specificReminderTime = 3;
        CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.ReminderTime");
        int time = 0;
        if (cachedData != null) {
            time = (Integer) cachedData.getData();
        }
        ++time;
        CachedData saveCacheData = new CachedData();
        saveCacheData.setData(time);
        saveCacheData.setUpdatedAt(System.currentTimeMillis());
        saveCacheData.save(DataMgr.getInstance(), "VideoPlayer.ReminderTime");
        return time == specificReminderTime;
    }

    /**
     * Shows a three-choice list handled by onDialogSelect; the activity stays open after the
     * choice, and the dialog is not shown if the activity is already finishing.
     */
    private void showReminderWindow() {
        final String[] choices = {"好用，五星好评", "不好用，我要吐槽", "取消"};
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选择").setItems(choices, onDialogSelect).create();
        if (!this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Animates only when the info box is visible, but always leaves it invisible.
     */
    private void fadeOutInfo() {
        if (mInfoContainer.getVisibility() == View.VISIBLE) {
            mInfoContainer.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        mInfoContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Saves the position on every close path; recordPlayProgress returns early until videoInited
     * is set, so closing during parsing or probing saves nothing.
     */
    @Override
    public void finish() {
        super.finish();
        recordPlayProgress();
    }

    /**
     * 获取视频播放的进度
     */
    private long getPlayProgress() {
        // Reads the saved total position in ms, keyed by episodeId or, when that is empty, the
        // video id; returns 0 when there is no key or no record.
        String key = episodeId;
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            key = videoPlayInfo.getVideoId();
        }
        if (!TextUtils.isEmpty(key)) {
            CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.PlayProgress" + key);
            if (cachedData != null) {
                return (Long) cachedData.getData();
            }
        }
        return 0;
    }

    private void hideInfo() {
        hideInfo(0);
    }

    /**
     * Queues the fade-out on the static handler; showInfo removes a pending one so newly shown
     * text is not hidden by an older request.
     */
    private void hideInfo(int delay) {
        handler.sendMessageDelayed(handler.obtainMessage(MSG_FADE_OUT_INFO, this), delay);
    }

    private void hideLoadingTips() {
        hideInfo();
        mLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * fromUser skips the fade animation; the progress refresh stops and the status bar dims only
     * if the overlay was showing, while the quality list is closed in every case.
     */
    private void hideOverlay(boolean fromUser) {
        if (mShowing) {
            handler.removeMessages(MSG_SHOW_PROGRESS);
            if (!fromUser) {
                mOverlayHeader.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                mOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
            }
            mOverlayHeader.setVisibility(View.INVISIBLE);
            mOverlay.setVisibility(View.INVISIBLE);
            mShowing = false;
            dimStatusBar(true);
        }
        hideQualityContainer();
    }

    private void hideQualityContainer() {
        qualityContainer.setVisibility(View.GONE);
        qualityText.setTextColor(getResources().getColor(R.color.text_player));
    }

    /**
     * Initialize layout stuff
     */
    private void initLayout() {
        // Binds views and listeners; it reads videoPlayInfo, which onCreate sets from the intent
        // before calling it.
        setContentView(R.layout.player);
        mOverlayHeader = findViewById(R.id.player_overlay_header);

        mOverlay = findViewById(R.id.player_overlay);

        mSysTime = (TextView) findViewById(R.id.player_overlay_systime);
        mSysTime.setTypeface(FontUtil.getLTHTypeface());

        playButton = findViewById(R.id.play);

        mTime = (TextView) findViewById(R.id.player_overlay_time);
        mTime.setTypeface(FontUtil.getLTHTypeface());

        mLength = (TextView) findViewById(R.id.player_overlay_length);
        mLength.setTypeface(FontUtil.getLTHTypeface());

        mInfo = (TextView) findViewById(R.id.player_overlay_info);
        mInfo.setTypeface(FontUtil.getLTHTypeface());

        mInfoContainer = (LinearLayout) findViewById(R.id.player_overlay_info_container);

        mLoadingIndicator = (ProgressBar) findViewById(R.id.loading_progress_bar);

        selectedQuality = findViewById(R.id.SelectedQuality);

        qualityText = (TextView) findViewById(R.id.QualityText);
        qualityText.setTypeface(FontUtil.getLTHTypeface());

        qualityContainer = (ViewGroup) findViewById(R.id.QualityContainer);

        TextView originalUrlTextView = (TextView) findViewById(R.id.original_url);
        originalUrlTextView.setTypeface(FontUtil.getLTHTypeface());
        // The original page URL label is shown only when the play info has one.
        if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoPageUrl())) {
            originalUrlTextView.setText(videoPlayInfo.getVideoPageUrl());
        } else {
            originalUrlTextView.setVisibility(View.GONE);
        }
        // Toggles playback from LibVLC's own playing state; the button's selected look is
        // refreshed later by updateOverlayPausePlay on the next player event or overlay show.
        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mLibVLC.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });

        // Player Surface
        mSurface = (SurfaceView) findViewById(R.id.player_surface);
        mSurfaceHolder = mSurface.getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        // The callback attaches LibVLC output whenever the surface changes and detaches it when
        // the surface is destroyed.
        mSurfaceHolder.addCallback(mSurfaceCallback);

        // Seekbar
        mSeekbar = (SeekBar) findViewById(R.id.player_overlay_seekbar);

        mSeekbar.setOnSeekBarChangeListener(mSeekListener);

        findViewById(R.id.backText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView showOriginalWeb = (TextView) findViewById(R.id.showOriginalWeb);
        // Opening the original page hands the same play info and episode id to the web activity
        // and closes this player, which also saves the position through finish.
        if (!TextUtils.isEmpty(videoPlayInfo.getVideoPageUrl())) {
            showOriginalWeb.setTypeface(FontUtil.getLTHTypeface());
            showOriginalWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), WebVideoActivity.class);
                    intent.putExtra("videoPlayInfo", videoPlayInfo);
                    intent.putExtra("episodeId", episodeId);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            showOriginalWeb.setVisibility(View.GONE);
        }

        initPopView();
    }

    /**
     * Registers a system-UI listener on ICS and later, gets the LibVLC instance, and hooks the
     * event handler; a LibVlcException shows a toast and finishes before any handler is added.
     */
    private void initPlayer() {
        if (!VideoPlayerActivity.checkCompatibility(getApplicationContext())) {
            Toast.makeText(this, "抱歉，播放器与您的设备不兼容...", Toast.LENGTH_LONG).show();
            finish();
        } else {
            if (LibVlcUtil.isICSOrLater()) {
                getWindow().getDecorView().findViewById(android.R.id.content).setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // Repeated identical values are ignored; when the system bars come
                                // back while the overlay is hidden, the overlay is shown and a nav
                                // hide is queued 4 seconds later.
                                if (visibility == mUiVisibility)
                                    return;
                                setSurfaceSize(mVideoWidth, mVideoHeight, mVideoWidth, mVideoHeight, mVideoSarNum, mVideoSarDen);
                                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && !mShowing) {
                                    showOverlay();
                                    handler.sendMessageDelayed(
                                            handler.obtainMessage(MSG_HIDE_NAV, VideoPlayerActivity.this),
                                            OVERLAY_TIMEOUT);
                                }
                                mUiVisibility = visibility;
                            }
                        });
            }
        }

        try {
            mLibVLC = LibVLC.getInstance(this);
        } catch (LibVlcException e) {
            e.printStackTrace();
            Toast.makeText(this, "抱歉，播放器与您的设备不兼容...", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        EventHandler em = EventHandler.getInstance();
        em.addHandler(eventHandler);
    }

    /**
     * Builds one item per available quality only when there are at least two and a current quality
     * is set; otherwise the quality control is hidden and no click listener is added.
     */
    private void initPopView() {
        if (videoPlayInfo.getAvailableQualities() != null && videoPlayInfo.getAvailableQualities().length > 1 && videoPlayInfo.getQuality() != null) {
            for (VideoQuality quality : videoPlayInfo.getAvailableQualities()) {
                TextView qualityItem = (TextView) getLayoutInflater().inflate(R.layout.video_quality_item, null);
                qualityItem.setTypeface(FontUtil.getLTHTypeface());
                qualityItem.setText(quality.getDescription());
                qualityItem.setTag(quality);
                qualityItem.setOnClickListener(menuClick);
                // The item whose type matches the current quality is drawn in the selected colour.
                qualityItem.setTextColor(getResources().getColor(quality.getType() == videoPlayInfo.getQuality().getType() ? R.color.text_player_selected : R.color.text_player));
                qualityContainer.addView(qualityItem);
            }
        } else {
            selectedQuality.setVisibility(View.GONE);
            return;
        }

        selectedQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qualityContainer.getVisibility() == View.VISIBLE) {
                    hideQualityContainer();
                } else {
                    showQualityContainer();
                }
            }
        });
        qualityText.setText(videoPlayInfo.getQuality().getDescription());
    }

    /**
     * Drives start-up in three passes; a pass that starts asynchronous work returns early, and
     * that work calls initVideo again when done, so the method runs until every section has a URL
     * and, for multi-section videos, a duration.
     */
    private void initVideo() {
        videoInited = false;
        // Pass 1: the first section with no URL but with a parse host and script is resolved in a
        // WebView; JavaScriptHandler.setResult stores the URL and re-enters here.
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                if (TextUtils.isEmpty(videoPlayInfo.getSections()[i].getVideoUrl()) && !TextUtils.isEmpty(videoPlayInfo.getSections()[i].getDirectParseHost()) && !TextUtils.isEmpty(videoPlayInfo.getSections()[i].getDirectParseScript())) {
                    currentParseSectionIndex = i;
                    parseVideo(videoPlayInfo.getSections()[i].getDirectParseHost(), videoPlayInfo.getSections()[i].getDirectParseScript());
                    return;
                }
            }
        }

        // Pass 2: with more than one section, the first one that has a URL but no positive
        // duration is played only to learn its length; the MediaParsedChanged event stores it,
        // stops playback and re-enters here.
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > 1) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                VideoSection section = videoPlayInfo.getSections()[i];
                if (!TextUtils.isEmpty(section.getVideoUrl()) && section.getDuration() <= 0) {
                    currentParseSectionIndex = i;
                    mLibVLC.stop();
                    mLibVLC.setMediaList();
                    mLibVLC.getPrimaryMediaList().clear();
                    mLibVLC.getMediaList().add(new Media(mLibVLC, section.getVideoUrl()));
                    mLibVLC.playIndex(0);
                    return;
                }
            }
        }

        // Pass 3: subtracts section durations in ms until the start time fits. E.g. durations 300
        // s and 200 s with a start of 400000 ms: 400000 > 300000 leaves 100000, which fits section
        // 1, so play starts there at 100000 ms. If the time exceeds the total, section stays 0.
        if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length > 0) {
            int section = 0;
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                if (videoStartTime > videoPlayInfo.getSections()[i].getDuration() * 1000) {
                    videoStartTime -= (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                } else {
                    section = i;
                    break;
                }
            }
            currentSectionIndex = section;
        }
        // Marks setup done, which lets setSurfaceSize and recordPlayProgress take effect.
        videoInited = true;
        playSection();
    }

    /**
     * Replaces the LibVLC media list with the current section's URL and plays it, then seeks to
     * the pending videoStartTime offset and clears it so later loads start at 0.
     */
    private void loadVideo() {
        // play video
        if (firstLoad && videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            // Only the first load in this activity starts the load timer and the 10-second load
            // check.
            videoLoadStartTime = System.currentTimeMillis();
            CounterUtils.countEvent("field:video_play_stat;video_id:" + videoPlayInfo.getVideoId() + ";key:video_load_start");
            handler.removeMessages(MSG_CHECK_VIDEO_LOAD);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_LOAD, this), VIDEO_LOAD_TIME_OUT);
        }
        mLibVLC.stop();
        mLibVLC.setMediaList();
        mLibVLC.getPrimaryMediaList().clear();
        mLibVLC.getMediaList().add(new Media(mLibVLC, videoPlayInfo.getSections()[currentSectionIndex].getVideoUrl()));
        mLibVLC.playIndex(0);
        if (videoStartTime > 0) {
            mLibVLC.setTime(videoStartTime);
            videoStartTime = -1;
        }
        mSurface.setKeepScreenOn(true);
    }

    /**
     * 获取视频播放的数据
     */
    private void loadVideoInfo() {
        // Requests play info for the current section and chosen quality; the result arrives in
        // onApiCallFinished. Without a video id it reports failure and closes instead.
        if (videoPlayInfo == null || TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        showLoadingTips();
        playInfoApi = new VideoPlayInfoApi(videoPlayInfo.getVideoId());
        playInfoApi.setSectionNumber(currentSectionIndex);
        playInfoApi.setQuality(qualityType);
        NetworkMgr.getInstance().startSync(playInfoApi);
    }

    /**
     * Ignores responses for other API objects; on failure or empty data it keeps the previous play
     * info but still restarts from the saved position.
     */
    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() == playInfoApi) {
            if (response.isSucceeded() && response.getData() != null) {
                this.videoPlayInfo = (VideoPlayInfo) response.getData();
            }
            videoStartTime = getPlayProgress();
            // Backs up 2 seconds, clamped at 0: a saved 350000 gives 348000 and a saved 1000 gives
            // 0.
            videoStartTime = Math.max(0, videoStartTime - 2 * 1000);
            initVideo();
        }
    }

    /**
     * Re-posts the stored video size so the surface is resized for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setSurfaceSize(mVideoWidth, mVideoHeight, mVideoWidth, mVideoHeight, mVideoSarNum, mVideoSarDen);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads play info, episode id and quality from the intent, then registers for API results
     * before building the layout and player; playback itself starts in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayInfo = (VideoPlayInfo) getIntent().getSerializableExtra("videoPlayInfo");
        episodeId = getIntent().getStringExtra("episodeId");
        playLocalFile = getIntent().getBooleanExtra("playLocalFile", false);
        if (videoPlayInfo != null && videoPlayInfo.getQuality() != null) {
            qualityType = videoPlayInfo.getQuality().getType();
        }

        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        firstLoad = true;

        initLayout();
        initPlayer();
    }

    /**
     * Unregisters both listeners and destroys any parse WebView still held.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        EventHandler.getInstance().removeHandler(eventHandler);
        if (parseWebView != null) {
            parseWebView.destroy();
            parseWebView = null;
        }
    }

    /**
     * Always saves the position, but stops playback and lets the screen sleep only when the
     * keyguard is not restricting input.
     */
    @Override
    public void onPause() {
        super.onPause();
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean showing = kgMgr.inKeyguardRestrictedInputMode();
        recordPlayProgress();
        if (!showing) {
            Log.i(TAG, "onStop");
            mLibVLC.stop();
            mSurface.setKeepScreenOn(false);
        }
    }

    /**
     * Mirrors onPause: when not behind the keyguard, shows the loading tips and re-runs the whole
     * initVideo pipeline from the saved position minus 2 seconds.
     */
    @Override
    public void onResume() {
        super.onResume();
        KeyguardManager kgMgr = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean showing = kgMgr.inKeyguardRestrictedInputMode();

        if (!showing) {
            showLoadingTips();
            dimStatusBar(true);
            videoStartTime = getPlayProgress();
            videoStartTime = Math.max(0, videoStartTime - 2 * 1000);
            initVideo();
        }
    }

    /**
     * A finger lift toggles the overlay; hiding by tap skips the fade and, on ICS and later,
     * queues a nav hide after 4 seconds. Returns false so the event is not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DisplayMetrics screen = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screen);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (!mShowing) {
                    showOverlay();
                } else {
                    hideOverlay(true);
                    if (LibVlcUtil.isICSOrLater())
                        handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_NAV, this),
                                OVERLAY_TIMEOUT);
                }
                break;
        }
        return false;
    }

    /**
     * Loads the section's script as HTML in a new JavaScript-enabled WebView based at host; the
     * page can report back through the AndroidUtils object's setResult. A 10-second message closes
     * the player unless setResult cancels it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void parseVideo(String host, String script) {
        // An earlier parse WebView is destroyed before it is replaced.
        if (parseWebView != null) {
            parseWebView.destroy();
        }
        parseWebView = new WebView(getApplicationContext());
        parseWebView.addJavascriptInterface(new JavaScriptHandler(), "AndroidUtils");
        parseWebView.getSettings().setJavaScriptEnabled(true);
        parseWebView.loadDataWithBaseURL(host, script, "text/html", "utf-8", script);
        if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            CounterUtils.countEvent("field:video_play_stat;video_id:" + videoPlayInfo.getVideoId() + ";key:parse_start");
        }
        parseStartTime = System.currentTimeMillis();
        handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_VIDEO_PARSE, this), SCRIPT_PARSE_TIME_OUT);
    }

    /**
     * Called by LibVLC with the decoded size; stores it and posts MSG_SURFACE_SIZE so
     * changeSurfaceSize runs on the handler. Zero sizes and calls before videoInited are ignored,
     * which skips sizing during duration probing.
     */
    @Override
    public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
        if (width * height == 0 || !videoInited)
            return;
        // store video size
        mVideoHeight = height;
        mVideoWidth = width;
        mVideoSarNum = sar_num;
        mVideoSarDen = sar_den;
        Message msg = handler.obtainMessage(MSG_SURFACE_SIZE, this);
        handler.sendMessage(msg);
    }

    /**
     * pause and play also switch keep-screen-on so the display may sleep only while paused.
     */
    private void pause() {
        mLibVLC.pause();
        mSurface.setKeepScreenOn(false);
    }

    private void play() {
        mLibVLC.play();
        mSurface.setKeepScreenOn(true);
    }

    /**
     * Checks the play info and current index before loading; missing data shows a failure toast
     * and closes, while an index past the last section closes without a toast.
     */
    private void playSection() {
        if (videoPlayInfo == null
                || videoPlayInfo.getSections() == null
                || videoPlayInfo.getSections().length == 0) {
            Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (videoPlayInfo.getSections().length <= currentSectionIndex) {
            finish();
            return;
        }
        VideoSection section = videoPlayInfo.getSections()[currentSectionIndex];
        if (section == null || TextUtils.isEmpty(section.getVideoUrl())) {
            Toast.makeText(getApplicationContext(), "获取视频信息失败", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        loadVideo();
    }

    private void recordPlayProgress() {
        recordPlayProgress(-1);
    }

    /**
     * 记录视频播放的进度
     */
    private void recordPlayProgress(long progress) {
        // Saves a total position in ms under the key getPlayProgress reads. A negative argument
        // means compute it: current section time plus earlier section durations, e.g. 50000 ms
        // into section 1 after a 300 s section saves 350000.
        if (!videoInited || mLibVLC == null || (videoPlayInfo == null || videoPlayInfo.getSections() == null || videoPlayInfo.getSections().length == 0)) {
            return;
        }
        String key = episodeId;
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(videoPlayInfo.getVideoId())) {
            key = videoPlayInfo.getVideoId();
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // After the last section ends, 0 is stored regardless of the argument.
        if (endReached) {
            progress = 0;
        } else if (progress < 0) {
            progress = mLibVLC.getTime();
            for (int i = 0; i < videoPlayInfo.getSections().length && i < currentSectionIndex; i++) {
                progress += videoPlayInfo.getSections()[i].getDuration() * 1000;
            }
        }
        if (progress >= 0) {
            CachedData cachedData = new CachedData();
            cachedData.setData(progress);
            cachedData.setUpdatedAt(System.currentTimeMillis());
            cachedData.save(DataMgr.getInstance(), "VideoPlayer.PlayProgress" + key);
        }
    }

    private void recordQualitySelection() {
        CachedData cachedData = new CachedData();
        cachedData.setData(qualityType);
        cachedData.setUpdatedAt(System.currentTimeMillis());
        cachedData.save(DataMgr.getInstance(), "VideoPlayer.QualitySelection");
    }

    /**
     * update the overlay
     */
    private int setOverlayProgress() {
        // Shows the position across all sections on the seek bar and time labels and returns it in
        // ms, or 0 when there is no player, no valid section, or LibVLC reports time 0.
        if (mLibVLC == null || videoPlayInfo == null || videoPlayInfo.getSections() == null
                || currentSectionIndex >= videoPlayInfo.getSections().length) {
            return 0;
        }

        int time = (int) mLibVLC.getTime();
        if (time == 0) {
            return 0;
        }
        int length = (int) mLibVLC.getLength();
        int totalLength = videoPlayInfo.getDuration() * 1000;
        // Writes LibVLC's measured length back into the section, so later sums in seeking and
        // progress saving use the real duration.
        if (length > 0) {
            videoPlayInfo.getSections()[currentSectionIndex].setDuration(length / 1000);
        }
        // When the play info has no total duration, the total is the sum of section durations.
        if (totalLength == 0) {
            for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                totalLength += videoPlayInfo.getSections()[i].getDuration() * 1000;
            }
        }
        // Adds the durations of earlier sections, matching the sum recordPlayProgress saves.
        for (int i = 0; i < videoPlayInfo.getSections().length && i < currentSectionIndex; i++) {
            time += videoPlayInfo.getSections()[i].getDuration() * 1000;
        }

        // Update all view elements
        mSeekbar.setMax(totalLength);
        mSeekbar.setProgress(time);
        mSysTime.setText(DateFormat.format("kk:mm", System.currentTimeMillis()));

        // Update time fields
        mTime.setText(LibVlcUtil.millisToString(time));

        mLength.setText(LibVlcUtil.millisToString(totalLength));
        return time;
    }

    /**
     * Cancels a queued fade so the new text stays until hideInfo is called again.
     */
    private void showInfo(String text) {
        mInfoContainer.setVisibility(View.VISIBLE);
        mInfo.setText(text);
        handler.removeMessages(MSG_FADE_OUT_INFO);
    }

    private void showLoadingTips() {
        showInfo("食材准备中（≧∇≦）");
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    private void showOverlay() {
        showOverlay(OVERLAY_TIMEOUT);
    }

    /**
     * Cancels a pending nav hide, starts the progress refresh at once, and re-arms the fade timer
     * unless timeout is 0; calling it again while shown only pushes the fade back.
     */
    private void showOverlay(int timeout) {
        handler.removeMessages(MSG_HIDE_NAV);
        handler.sendMessage(handler.obtainMessage(MSG_SHOW_PROGRESS, this));
        if (!mShowing) {
            mShowing = true;
            mOverlayHeader.setVisibility(View.VISIBLE);
            mOverlay.setVisibility(View.VISIBLE);
            dimStatusBar(false);
        }
        if (timeout != 0) {
            Message msg = handler.obtainMessage(MSG_FADE_OUT, this);
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
        updateOverlayPausePlay();
    }

    private void showQualityContainer() {
        qualityContainer.setVisibility(View.VISIBLE);
        qualityText.setTextColor(getResources().getColor(R.color.text_player_selected));
    }

    /**
     * update the overlay Play/Pause button
     */
    private void updateOverlayPausePlay() {
        if (mLibVLC == null)
            return;

        playButton.setSelected(mLibVLC.isPlaying());
    }

    /**
     * Receives LibVLC events, keyed by the "event" int in the message data, and drops them when
     * the owning activity is no longer available.
     */
    private static class VideoPlayerEventHandler extends WeakHandler<VideoPlayerActivity> {
        public VideoPlayerEventHandler(VideoPlayerActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayerActivity activity = getOwner();

            if (activity == null) // WeakReference could be GC'ed early
                return;

            switch (msg.getData().getInt("event")) {
                case EventHandler.MediaPlayerPlaying:
                    Log.i(TAG, "MediaPlayerPlaying");
                    // Loading tips are hidden only when LibVLC confirms it is playing.
                    if (activity.mLibVLC.isPlaying()) {
                        activity.hideLoadingTips();
                    }
                    // Load success is counted once, and only for real playback after setup; the
                    // pending load check is cancelled on every playing event.
                    if (activity.videoInited && activity.firstLoad && activity.videoPlayInfo != null && !TextUtils.isEmpty(activity.videoPlayInfo.getVideoId())) {
                        CounterUtils.countEvent("field:video_play_stat;video_id:" + activity.videoPlayInfo.getVideoId() + ";key:video_load_success;duration:" + (System.currentTimeMillis() - activity.videoLoadStartTime) / 1000.0);
                        activity.firstLoad = false;
                    }
                    handler.removeMessages(MSG_CHECK_VIDEO_LOAD);
                    break;
                case EventHandler.MediaPlayerPaused:
                    Log.i(TAG, "MediaPlayerPaused");
                    // A pause saves the current position.
                    activity.recordPlayProgress();
                    break;
                case EventHandler.MediaPlayerStopped:
                    Log.i(TAG, "MediaPlayerStopped");
                    break;
                case EventHandler.MediaPlayerEndReached:
                    Log.i(TAG, "MediaPlayerEndReached");
                    activity.endReached();
                    break;
                case EventHandler.MediaPlayerVout:
                    Log.i(TAG, "MediaPlayerVout");
                    break;
                case EventHandler.MediaParsedChanged:
                    Log.i(TAG, "MediaParsedChanged");
                    // Only acts during duration probing, while videoInited is false: stores the
                    // probed section's length in seconds, stops it, and re-runs initVideo to probe
                    // the next section or start real playback.
                    if (!activity.videoInited && activity.mLibVLC != null && activity.videoPlayInfo != null && activity.videoPlayInfo.getSections() != null && activity.currentParseSectionIndex >= 0 && activity.currentParseSectionIndex < activity.videoPlayInfo.getSections().length) {
                        activity.videoPlayInfo.getSections()[activity.currentParseSectionIndex].setDuration(activity.mLibVLC.getLength() / 1000.0);
                        activity.mLibVLC.stop();
                        activity.initVideo();
                    }
                    break;
                default:
                    Log.e(TAG, String.format("Event not handled (0x%x)", msg.getData().getInt("event")));
                    break;
            }
            // The play button state is refreshed after every event.
            activity.updateOverlayPausePlay();
        }
    }

    /**
     * Index 0 opens a market page with a VIEW intent, 1 opens the feedback screen, and any other
     * choice only closes the dialog.
     */
    private DialogInterface.OnClickListener onDialogSelect = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
                case 0:
                    String marketUrl = "http://app.xiaomi.com/detail/62352";
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(marketUrl));
                    startActivity(intent);
                    break;
                case 1:
                    FeedbackAgent agent = new FeedbackAgent(VideoPlayerActivity.this);
                    agent.startFeedbackActivity();
                    break;
            }

        }
    };

    /**
     * Called by the parse page, off the UI thread, with a JSON result; it stores the URL and
     * duration when present, cancels the parse timeout, and posts initVideo to the UI thread.
     * Malformed JSON is only logged, so the timeout still closes the player.
     */
    public class JavaScriptHandler {
        @JavascriptInterface
        public void setResult(String result) {
            if (videoPlayInfo != null && videoPlayInfo.getSections() != null && currentParseSectionIndex < videoPlayInfo.getSections().length) {
                try {
                    VideoParseResult parseResult = DeserializerUtils.DEFAULT_OBJECT_MAPPER.readValue(result, VideoParseResult.class);
                    if (!TextUtils.isEmpty(parseResult.getUrl())) {
                        videoPlayInfo.getSections()[currentParseSectionIndex].setVideoUrl(parseResult.getUrl());
                    }
                    if (parseResult.getDuration() > 0) {
                        videoPlayInfo.getSections()[currentParseSectionIndex].setDuration(parseResult.getDuration());
                    }
                    // If the result has no URL, initVideo finds the same section still unresolved
                    // and starts a new parse with a fresh timeout.
                    handler.removeMessages(MSG_CHECK_VIDEO_PARSE);
                    if (videoPlayInfo != null && !TextUtils.isEmpty(videoPlayInfo.getVideoId()) && !TextUtils.isEmpty(videoPlayInfo.getSections()[currentParseSectionIndex].getVideoUrl())) {
                        CounterUtils.countEvent("field:video_play_stat;video_id:" + videoPlayInfo.getVideoId() + ";key:parse_success;duration:" + (System.currentTimeMillis() - parseStartTime) / 1000.0);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initVideo();
                        }
                    });
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JsonMappingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Choosing a different quality highlights it, saves position and choice, stops playback and
     * fetches new play info, which onApiCallFinished then plays from the saved position; picking
     * the current quality only closes the list.
     */
    private View.OnClickListener menuClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            VideoQuality selectedQuality = (VideoQuality) view.getTag();
            if (selectedQuality.getType() != qualityType) {
                qualityType = selectedQuality.getType();
                // Recolours every item so exactly the ones matching the new type look selected.
                for (int i = 0; i < qualityContainer.getChildCount(); i++) {
                    TextView qualityItem = (TextView) qualityContainer.getChildAt(i);
                    qualityItem.setTextColor(getResources().getColor(qualityType == ((VideoQuality) qualityItem.getTag()).getType() ? R.color.text_player_selected : R.color.text_player));
                }
                qualityText.setText(selectedQuality.getDescription());
                recordPlayProgress();
                if (mLibVLC.isPlaying()) {
                    mLibVLC.stop();
                }
                recordQualitySelection();
                loadVideoInfo();
            }
            hideQualityContainer();
        }
    };

    /**
     * LibVLC renders into whichever surface is attached; surfaceCreated does nothing because
     * surfaceChanged follows it and does the attach.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            mLibVLC.attachSurface(surfaceholder.getSurface(), VideoPlayerActivity.this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            mLibVLC.detachSurface();
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While dragging, the time label follows the thumb even though playback is paused.
            if (fromUser) {
                mTime.setText(LibVlcUtil.millisToString(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Keeps the overlay up for an hour and pauses playback until the finger lifts.
            mDragging = true;
            showOverlay(OVERLAY_INFINITE);
            pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Saves the picked total position, then splits it into section and offset with the
            // same subtraction as initVideo; within the current section it seeks directly,
            // otherwise it loads the target section with the offset as videoStartTime.
            mDragging = false;
            showOverlay();
            hideInfo();
            int progress = seekBar.getProgress();
            recordPlayProgress(progress);
            if (videoPlayInfo != null && videoPlayInfo.getSections() != null && videoPlayInfo.getSections().length != 0) {
                int section = 0;
                for (int i = 0; i < videoPlayInfo.getSections().length; i++) {
                    if (progress > videoPlayInfo.getSections()[i].getDuration() * 1000) {
                        progress -= (int) videoPlayInfo.getSections()[i].getDuration() * 1000;
                    } else {
                        section = i;
                        break;
                    }
                }
                if (section == currentSectionIndex) {
                    mLibVLC.setTime(progress);
                    play();
                } else {
                    currentSectionIndex = section;
                    videoStartTime = progress;
                    playSection();
                }
            }
        }
    };

    /**
     * Shared by every instance; a message whose obj is not this activity type, or whose activity
     * is finishing, is dropped.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof VideoPlayerActivity)) {
                return;
            }
            VideoPlayerActivity activity = (VideoPlayerActivity) msg.obj;
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // The parse script gave no result within 10 seconds: the timeout is counted and
                // the player closes.
                case MSG_CHECK_VIDEO_PARSE: {
                    if (activity.videoPlayInfo != null && !TextUtils.isEmpty(activity.videoPlayInfo.getVideoId())) {
                        CounterUtils.countEvent("field:video_play_stat;video_id:" + activity.videoPlayInfo.getVideoId() + ";key:front_end_parse_failed;reason:timeout;duration:" + (System.currentTimeMillis() - activity.parseStartTime) / 1000.0);
                    }
                    Toast.makeText(activity.getApplicationContext(), "获取视频信息失败", Toast.LENGTH_SHORT).show();
                    activity.finish();
                    break;
                }
                case MSG_HIDE_NAV: {
                    Log.i("Handler", "HIDE_NAV ");
                    activity.dimStatusBar(true);
                    break;
                }
                case MSG_FADE_OUT_INFO: {
                    activity.fadeOutInfo();
                    break;
                }
                case MSG_FADE_OUT:
                    // keep overlay shown when quality container is opened
                    if (activity.qualityContainer.getVisibility() != View.VISIBLE && activity.mLibVLC.isPlaying()) {
                        activity.hideOverlay(false);
                    } else {
                        // While paused or with the quality list open, the fade is retried every 4
                        // seconds, so the overlay stays until playback resumes and the list is
                        // closed.
                        sendMessageDelayed(obtainMessage(MSG_FADE_OUT, activity), OVERLAY_TIMEOUT);
                    }
                    break;
                // Refreshes about once per second aligned to whole seconds of position: at 12345
                // ms the next run comes 1000 - 345 = 655 ms later.
                case MSG_SHOW_PROGRESS:
                    int pos = activity.setOverlayProgress();
                    if (activity.canShowProgress()) {
                        sendMessageDelayed(obtainMessage(MSG_SHOW_PROGRESS, activity),
                                1000 - (pos % 1000));
                    }
                    break;
                case MSG_SURFACE_SIZE:
                    activity.changeSurfaceSize();
                    break;
                case MSG_CHECK_VIDEO_LOAD:
                    // Counts a load timeout only if no playing event arrived first; playback
                    // itself is left running.
                    if (activity.firstLoad && activity.videoPlayInfo != null && !TextUtils.isEmpty(activity.videoPlayInfo.getVideoId())) {
                        CounterUtils.countEvent("field:video_play_stat;video_id:" + activity.videoPlayInfo.getVideoId() + ";key:video_load_failed;reason:timeout;duration:" + (System.currentTimeMillis() - activity.videoLoadStartTime) / 1000.0);
                        activity.firstLoad = false;
                    }
                    break;
            }
        }
    };
}

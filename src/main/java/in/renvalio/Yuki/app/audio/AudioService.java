package in.renvalio.Yuki.app.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.event.audio.AudioFinishEvent;
import in.renvalio.Yuki.event.audio.BufferingUpdateEvent;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.PlayErrorEvent;
import in.renvalio.Yuki.event.audio.ProgressUpdateEvent;
import in.renvalio.Yuki.event.audio.SeekCommand;
import in.renvalio.Yuki.event.audio.StopCommand;

import java.io.IOException;

/**
 * Plays one audio at a time. Started with a "url" extra it plays that file; while it runs, it
 * takes PlayCommand, SeekCommand and StopCommand from the event bus (a StopCommand also ends the
 * service) and, while a screen listens, posts the position every half second, the buffering,
 * errors and the end of the audio.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "AudioService";
    private static final long PROGRESS_INTERVAL = 500;

    private static boolean running;
    private static boolean eventBusOk;

    private final Handler handler = new Handler();
    private MediaPlayer player;
    private boolean prepared;

    private final Runnable progressReporter = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared) {
                post(new ProgressUpdateEvent(player.getCurrentPosition(), player.getDuration()));
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public static boolean isRunning() {
        return running;
    }

    /**
     * Whether a screen listens to the bus; events are posted only then.
     */
    public static void setEventBusOk(boolean eventBusOk) {
        AudioService.eventBusOk = eventBusOk;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            play(intent.getStringExtra("url"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        release();
        running = false;
    }

    public void onEventMainThread(PlayCommand command) {
        if (command.getAudio() != null) {
            play(command.getAudio().getFileUrl());
        }
    }

    public void onEventMainThread(SeekCommand command) {
        if (player != null && prepared) {
            player.seekTo(player.getDuration() * command.getProgress() / 100);
        }
    }

    public void onEventMainThread(StopCommand command) {
        release();
        stopSelf();
    }

    private void play(String url) {
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot play " + url, e);
            release();
            post(new PlayErrorEvent());
        }
    }

    private void release() {
        handler.removeCallbacks(progressReporter);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void post(Object event) {
        if (eventBusOk) {
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        handler.post(progressReporter);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        post(new BufferingUpdateEvent(percent));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        post(new AudioFinishEvent());
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        post(new PlayErrorEvent());
        return true;
    }
}

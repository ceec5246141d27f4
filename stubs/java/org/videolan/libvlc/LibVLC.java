/*
 * Stand-in for the old LibVLC (VLC for Android's video renderer). The real one decodes with a
 * native library that cannot load here (its class initializer then ends the process). This one
 * draws nothing: it keeps the list of items, the one playing and the playing position, which runs
 * on the uptime clock while playing. It does not read the media, so an item's length is unknown
 * (0) and an item ends only when the renderer's end event is sent through
 * EventHandler.callback. Playing, pausing and stopping send their events as the real one does.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Surface;

public class LibVLC {
    private static LibVLC instance;

    private final MediaList primaryMediaList = new MediaList();
    private MediaList mediaList = primaryMediaList;
    private Media current;
    private boolean playing;
    private long position;
    private long playingSince;
    private Surface surface;
    private IVideoPlayer videoPlayer;

    public static synchronized LibVLC getInstance(Context context) throws LibVlcException {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    /**
     * Stops the running instance and starts a new one, which reads the settings again.
     */
    public static synchronized void restart(Context context) throws LibVlcException {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
        getInstance(context);
    }

    /**
     * The renderer's settings (hardware decoding) are read when an instance starts; the stand-in
     * has none to read.
     */
    public static void updateLibVlcSettings() {
    }

    public MediaList getPrimaryMediaList() {
        return primaryMediaList;
    }

    public MediaList getMediaList() {
        return mediaList;
    }

    /**
     * Makes the primary list the one that plays.
     */
    public void setMediaList() {
        mediaList = primaryMediaList;
    }

    /**
     * Starts the item at the position of the playing list from its beginning.
     */
    public void playIndex(int position) {
        current = mediaList.getMedia(position);
        this.position = 0;
        if (current == null) {
            playing = false;
            send(EventHandler.MediaPlayerEncounteredError);
            return;
        }
        startPlaying();
    }

    public void play() {
        if (current != null && !playing) {
            startPlaying();
        }
    }

    public void pause() {
        if (playing) {
            position = getTime();
            playing = false;
            send(EventHandler.MediaPlayerPaused);
        }
    }

    public void stop() {
        if (current != null) {
            playing = false;
            position = 0;
            send(EventHandler.MediaPlayerStopped);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The playing position in milliseconds.
     */
    public long getTime() {
        return playing ? position + SystemClock.uptimeMillis() - playingSince : position;
    }

    public void setTime(long time) {
        position = Math.max(0, time);
        playingSince = SystemClock.uptimeMillis();
    }

    /**
     * The length of the playing item in milliseconds: 0, as the stand-in does not read media.
     */
    public long getLength() {
        return 0;
    }

    public void attachSurface(Surface surface, IVideoPlayer videoPlayer) {
        this.surface = surface;
        this.videoPlayer = videoPlayer;
    }

    public void detachSurface() {
        surface = null;
        videoPlayer = null;
    }

    private void startPlaying() {
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        send(EventHandler.MediaPlayerPlaying);
    }

    private void send(int event) {
        EventHandler.getInstance().callback(event, new Bundle());
    }
}

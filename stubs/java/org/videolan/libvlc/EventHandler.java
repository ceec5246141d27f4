/*
 * Stand-in for the old LibVLC: hands the player's events to the registered handlers. Each event is
 * a message whose data holds the event code under "event". The codes are those of LibVLC's
 * events. callback is what the renderer calls; the stand-in LibVLC calls it for playing, paused,
 * stopped and end reached.
 */
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class EventHandler {
    public static final int MediaParsedChanged = 0;
    public static final int MediaPlayerPlaying = 0x104;
    public static final int MediaPlayerPaused = 0x105;
    public static final int MediaPlayerStopped = 0x106;
    public static final int MediaPlayerEndReached = 0x109;
    public static final int MediaPlayerEncounteredError = 0x10a;
    public static final int MediaPlayerVout = 0x112;

    private static EventHandler instance;

    private final List<Handler> handlers = new ArrayList<Handler>();

    public static synchronized EventHandler getInstance() {
        if (instance == null) {
            instance = new EventHandler();
        }
        return instance;
    }

    public synchronized void addHandler(Handler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public synchronized void callback(int event, Bundle data) {
        for (Handler handler : handlers) {
            Bundle bundle = new Bundle(data);
            bundle.putInt("event", event);
            Message message = Message.obtain(handler);
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}

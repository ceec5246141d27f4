/*
 * Stand-in for the old LibVLC (VLC for Android's video renderer, whose native library cannot load
 * here): the error LibVLC reports when it cannot start.
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
    public LibVlcException() {
        super();
    }

    public LibVlcException(String message) {
        super(message);
    }
}

/*
 * Stand-in for LibVLC, the old VLC for Android API (served by no registry in this API; the real
 * library is native code). Thrown when the library cannot start.
 */
package org.videolan.libvlc;

public class LibVlcException extends Exception {
    public LibVlcException() {
    }

    public LibVlcException(String message) {
        super(message);
    }
}

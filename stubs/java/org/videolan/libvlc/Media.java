/*
 * Stand-in for the old LibVLC: one item to play, by its location (a URL or a file path).
 */
package org.videolan.libvlc;

public class Media {
    private final String location;

    public Media(LibVLC libVLC, String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }
}

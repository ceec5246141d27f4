/*
 * Stand-in for the old LibVLC: the screen that shows the video, told the size of the picture.
 */
package org.videolan.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}

/*
 * Stand-in for the old LibVLC: the items a LibVLC instance plays, in order.
 */
package org.videolan.libvlc;

import java.util.ArrayList;
import java.util.List;

public class MediaList {
    private final List<Media> items = new ArrayList<Media>();

    public void add(Media media) {
        items.add(media);
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public Media getMedia(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }
}

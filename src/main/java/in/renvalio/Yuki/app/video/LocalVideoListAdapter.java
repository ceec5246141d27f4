package in.renvalio.Yuki.app.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ScannedVideo;
import in.renvalio.Yuki.download.VideoDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One row per media file found on the device: its name, whether it is music or video, its size
 * and folder.
 */
public class LocalVideoListAdapter extends BaseAdapter {
    private final LocalVideoListActivity activity;
    private final List<ScannedVideo> videos = new ArrayList<ScannedVideo>();

    public LocalVideoListAdapter(LocalVideoListActivity activity) {
        this.activity = activity;
    }

    public void add(ScannedVideo[] scannedVideos) {
        videos.addAll(Arrays.asList(scannedVideos));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.element_local_video, parent, false);
        }
        ScannedVideo video = videos.get(position);
        File file = new File(video.getPath());
        ((TextView) convertView.findViewById(R.id.nameView)).setText(file.getName());
        ((TextView) convertView.findViewById(R.id.typeView)).setText(video.isMusic() ? R.string.localMusic : R.string.localVideo);
        ((TextView) convertView.findViewById(R.id.descriptionView)).setText(
                VideoDownloadUtils.getReadableSize(file.length()) + "  " + file.getParent());
        return convertView;
    }
}

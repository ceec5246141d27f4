package in.renvalio.Yuki.app.audio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.misc.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell per audio: its title, intro and length.
 */
public class AudioListAdapter extends BaseAdapter {
    private final Activity activity;
    private List<Audio> audios = new ArrayList<Audio>();

    public AudioListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setListData(List<Audio> audios) {
        this.audios = audios;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return audios.size();
    }

    @Override
    public Object getItem(int position) {
        return audios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.element_audio, parent, false);
        }
        Audio audio = audios.get(position);
        ((TextView) convertView.findViewById(R.id.titleView)).setText(audio.getTitle());
        ((TextView) convertView.findViewById(R.id.introView)).setText(audio.getIntro());
        ((TextView) convertView.findViewById(R.id.durationView)).setText(TimeUtils.formatDuration(audio.getDuration()));
        return convertView;
    }
}

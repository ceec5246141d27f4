package in.renvalio.Yuki.app.picture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags offered while adding a tag to a picture post, one name a row.
 */
public class PictureTagSearchAdapter extends BaseAdapter {
    private List<Tag> tags = new ArrayList<>();

    public void setData(List<Tag> tags) {
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_picture_tag, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tagNameView)).setText(tags.get(position).getName());
        return convertView;
    }
}

package in.renvalio.Yuki.app.anime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;

/**
 * The rows of the episode album list: each album's cover, across the width at 5:2, with the
 * number of its videos.
 */
public class OriginalEpAlbumAdapter extends SingleTypeAdapter<EpAlbum> {

    public OriginalEpAlbumAdapter(OriginalEpAlbumListActivity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.element_original_ep_album, parent, false);
        }
        EpAlbum album = getItem(position);
        RoundImageView coverImageView = (RoundImageView) convertView.findViewById(R.id.coverImageView);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default);
        int width = getContext().getResources().getDisplayMetrics().widthPixels - 2 * margin;
        int height = width * 2 / 5;
        coverImageView.getLayoutParams().height = height;
        coverImageView.setImageResource(R.color.PlaceholderBackground);
        if (album.getImage() != null) {
            ImageDisplayHelper.displayImage(album.getImage().getUrl(width, height), coverImageView);
        }
        TextView countTextView = (TextView) convertView.findViewById(R.id.countTextView);
        Integer itemCount = album.getItemCount();
        countTextView.setText(itemCount == null ? "" : CountUtil.count2StringWithOneDigit(itemCount) + " 个视频");
        return convertView;
    }
}

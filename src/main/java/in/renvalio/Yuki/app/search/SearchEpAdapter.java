package in.renvalio.Yuki.app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

/**
 * The videos found by a search: each one's cover, title and number of comments.
 */
public class SearchEpAdapter extends SingleTypeAdapter<Ep> {

    public SearchEpAdapter(NewSearchActivity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.element_search_ep, parent, false);
        }
        Ep ep = getItem(position);
        ImageView coverImageView = (ImageView) convertView.findViewById(R.id.coverImageView);
        coverImageView.setImageResource(R.color.PlaceholderBackground);
        if (ep.getImage() != null) {
            ViewGroup.LayoutParams size = coverImageView.getLayoutParams();
            ImageDisplayHelper.displayImage(ep.getImage().getUrl(size.width, size.height), coverImageView);
        }
        ((TextView) convertView.findViewById(R.id.titleTextView)).setText(ep.getTitle());
        ((TextView) convertView.findViewById(R.id.infoTextView)).setText(ep.getCommentCount() + " 条吐槽");
        return convertView;
    }
}

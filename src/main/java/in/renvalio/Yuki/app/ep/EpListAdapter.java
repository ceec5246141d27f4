package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

/**
 * Videos, one row each: cover, title, who posted it, and its comment and coin counts. Rows are
 * white, or lie on the page's own background when isBackgroundWhite is off.
 */
public class EpListAdapter extends SingleTypeAdapter<Ep> {
    private boolean isBackgroundWhite = true;

    public EpListAdapter(Activity activity) {
        super(activity);
    }

    public void setIsBackgroundWhite(boolean isBackgroundWhite) {
        this.isBackgroundWhite = isBackgroundWhite;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : getActivity().getLayoutInflater().inflate(R.layout.element_ep, parent, false);
        Ep ep = getItem(position);
        row.setBackgroundResource(isBackgroundWhite ? R.color.White : R.color.Transparent);

        ImageView cover = (ImageView) row.findViewById(R.id.epCover);
        ImageDisplayHelper.displayImage(ep.getImage() == null ? null
                : ep.getImage().getUrl(cover.getLayoutParams().width, cover.getLayoutParams().height), cover);
        ((TextView) row.findViewById(R.id.epTitle)).setText(ep.getTitle());
        TextView user = (TextView) row.findViewById(R.id.epUser);
        if (ep.getUser() != null) {
            user.setText(ep.getUser().getNickname());
            user.setVisibility(View.VISIBLE);
        } else {
            user.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.epCounts)).setText("吐槽 "
                + CountUtil.count2StringWithOneDigit(ep.getCommentCount()) + "  莓子 "
                + CountUtil.count2StringWithOneDigit(ep.getCoinCount()));
        return row;
    }
}

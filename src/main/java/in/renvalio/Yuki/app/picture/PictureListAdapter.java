package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.R;

/**
 * The pictures of a waterfall, shown as the hot list shows them but without the rank badges.
 */
public class PictureListAdapter extends HotPictureListAdapter {

    public PictureListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.topView).setVisibility(View.GONE);
        return view;
    }
}

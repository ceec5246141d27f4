package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.ep.EpCategory;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TrackUtil;

/**
 * The cells of the category grid: a category's icon and name. A tap opens the category's page
 * ("channel/<id>") with the name as its title.
 */
public class EpCategoryHomeAdapter extends SingleTypeAdapter<EpCategory> {

    private String pv;

    public EpCategoryHomeAdapter(Activity activity) {
        super(activity);
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.element_ep_category_home, parent, false);
        }
        final EpCategory category = getItem(position);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.categoryIconView);
        iconView.setImageResource(R.color.PlaceholderBackground);
        if (category.getImage() != null) {
            ImageDisplayHelper.displayImage(category.getImage().getUrl(), iconView);
        }
        ((TextView) convertView.findViewById(R.id.categoryNameView)).setText(category.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(pv, "ep.category." + (position + 1) + ".click");
                Bundle extras = new Bundle();
                extras.putString("naviTitle", category.getName());
                Router.sharedRouter().open("channel/" + category.get_id(), extras);
            }
        });
        return convertView;
    }
}

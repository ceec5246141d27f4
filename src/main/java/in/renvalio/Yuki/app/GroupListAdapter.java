package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Group;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a list of groups (the group tabs and the group search): icon, name, intro, and the
 * member and today's topic counts.
 */
public class GroupListAdapter extends BaseAdapter implements IHHListAdapter<Group> {
    private final Activity activity;
    private List<Group> groups = new ArrayList<Group>();

    public GroupListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens a group: an open group (status 200) by the route "group/<id>", a group still under
     * review on its review page.
     */
    public static void openGroup(Activity activity, Group group) {
        if (group.getStatus() == 200) {
            Router.sharedRouter().open("group/" + group.get_id());
        } else {
            Intent intent = new Intent(activity, GroupReviewActivity.class);
            intent.putExtra("groupId", group.get_id());
            activity.startActivity(intent);
        }
    }

    @Override
    public List<Group> getListData() {
        return groups;
    }

    @Override
    public boolean setListData(List<Group> data) {
        groups = data == null ? new ArrayList<Group>() : data;
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.element_group, parent, false);
        }
        Group group = groups.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.groupIcon);
        int size = DensityUtil.dip2px(activity, 56);
        ImageLoader.getInstance().displayImage(group.getIcon() != null ? group.getIcon().getUrl(size, size) : null, icon);
        ((TextView) convertView.findViewById(R.id.groupName)).setText(group.getName());
        ((TextView) convertView.findViewById(R.id.groupIntro)).setText(group.getIntro());
        ((TextView) convertView.findViewById(R.id.groupCounts)).setText(activity.getString(R.string.groupMemberCounts,
                group.getMemberCount(), group.getTodayTopicCount()));
        return convertView;
    }
}

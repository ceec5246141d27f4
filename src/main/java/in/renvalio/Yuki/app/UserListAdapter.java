package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.UserPlainView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of users with a follow button.
 */
public class UserListAdapter extends BaseAdapter implements IHHListAdapter<User> {
    private final Activity activity;
    private List<User> users;

    public UserListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserPlainView view = convertView instanceof UserPlainView
                ? (UserPlainView) convertView : new UserPlainView(activity);
        view.setUp(users.get(position));
        return view;
    }

    @Override
    public List<User> getListData() {
        return users == null ? new ArrayList<User>() : users;
    }

    @Override
    public boolean setListData(List<User> users) {
        this.users = users;
        notifyDataSetChanged();
        return true;
    }
}

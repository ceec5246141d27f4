package in.renvalio.Yuki.app;

import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;

/**
 * An adapter whose rows depend on who is logged in. The current user is read once and again on
 * each notifyDataSetChanged(), not for every row.
 */
public abstract class StatefulEntityAdapter extends BaseAdapter {

    private User currentUser;

    protected StatefulEntityAdapter() {
        currentUser = DataReader.getInstance().getCurrentUser();
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public User getCurrentUser() {
        return currentUser;
    }

    @Override
    public void notifyDataSetChanged() {
        currentUser = DataReader.getInstance().getCurrentUser();
        super.notifyDataSetChanged();
    }
}

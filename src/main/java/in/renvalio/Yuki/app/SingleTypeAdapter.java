package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrayAdapter whose rows are views built in code by the subclass's getView, backed by a list
 * that subclasses can change in place through {@link #getData()}.
 */
public abstract class SingleTypeAdapter<T> extends ArrayAdapter<T> {

    private final Activity activity;
    private final List<T> data;

    public SingleTypeAdapter(Activity activity) {
        this(activity, new ArrayList<T>());
    }

    private SingleTypeAdapter(Activity activity, List<T> data) {
        super(activity, 0, data);
        this.activity = activity;
        this.data = data;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The adapter's own list: changes show after notifyDataSetChanged().
     */
    public List<T> getData() {
        return data;
    }

    /**
     * Appends a page of items and refreshes the list; null adds nothing.
     */
    public void add(T[] items) {
        if (items != null) {
            addAll(items);
        }
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}

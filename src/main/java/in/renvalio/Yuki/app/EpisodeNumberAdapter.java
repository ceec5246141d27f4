package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * The pages of an anime's episodes for the page picker: with 40 episodes and 15 a page, the rows
 * read "1-15", "16-30" and "31-40". An item is the first episode of its page.
 */
public class EpisodeNumberAdapter extends BaseAdapter {

    private final Activity activity;
    private final int epCount;
    /**
     * Episodes a page, 15 unless set.
     */
    private int numberPage = 15;

    public EpisodeNumberAdapter(Activity activity, int epCount) {
        this.activity = activity;
        this.epCount = epCount;
    }

    public void setNUMBER_PAGE(int numberPage) {
        this.numberPage = numberPage;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (epCount + numberPage - 1) / numberPage;
    }

    @Override
    public Object getItem(int position) {
        return position * numberPage + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.element_textview, parent, false);
        }
        int first = position * numberPage + 1;
        ((TextView) convertView.findViewById(R.id.textView))
                .setText(first + "-" + Math.min(first + numberPage - 1, epCount));
        return convertView;
    }
}

package in.renvalio.Yuki.view;

import android.view.View;

/**
 * Told which item of a list-like view was tapped, e.g. a row of RelatedSubjectView.
 */
public interface OnItemClickListener {

    /**
     * @param view     the tapped view
     * @param position the item's index in the data the view was set up with
     */
    void onItemClick(View view, int position);
}

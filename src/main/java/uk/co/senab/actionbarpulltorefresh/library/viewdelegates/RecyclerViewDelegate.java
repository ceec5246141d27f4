package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDelegate implements ViewDelegate {

    public static final Class[] SUPPORTED_VIEW_CLASSES = {RecyclerView.class};

    /**
     * Pull is allowed when the list is empty or its first item is shown and its top sits at or
     * below the top padding.
     */
    @Override
    public boolean isReadyForPull(View view, float x, float y) {
        RecyclerView recyclerView = (RecyclerView) view;

        boolean result = false;

        if (recyclerView.getChildCount() == 0) {
            // Nothing to show
            result = true;
        } else {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Other layout managers leave result false, so pull never starts for them once
            // children exist.
            if(layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();

                View child = recyclerView.getChildAt(0);
                // With top padding 16, a first child at top 16 allows pull; at top 10 it does not.
                result = firstVisiblePosition == 0 && child != null
                        && child.getTop() >= recyclerView.getPaddingTop();
            }
        }
        return result;
    }
}

/*
 * Stand-in for ActionBar-PullToRefresh (a pull-to-refresh UI library that no registry serves):
 * tells whether a scrolling view is at its top, so that a pull may start.
 */
package uk.co.senab.actionbarpulltorefresh.library.viewdelegates;

import android.view.View;

public interface ViewDelegate {
    boolean isReadyForPull(View view, float x, float y);
}

package in.renvalio.Yuki.app;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.LoadingFooter;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Base of the app's pages: pull-to-refresh, the loading indicator of the page's layout and
 * toasts.
 */
public class BaseFragment extends Fragment {
    protected View loadingIndicator;
    protected TextView loadingIndicatorText;
    protected View loadingImage;
    protected LoadingFooter footer;

    /**
     * Finds the loading indicator in the page's view (ids loadingIndicator, loadingIndicatorText
     * and loadingImage).
     */
    protected void setUpLoadingView(View view) {
        loadingIndicator = view.findViewById(R.id.loadingIndicator);
        loadingIndicatorText = (TextView) view.findViewById(R.id.loadingIndicatorText);
        loadingImage = view.findViewById(R.id.loadingImage);
    }

    /**
     * Makes the footer of a list that loads more as it is scrolled: add footer.getView() to it.
     */
    protected void initLoadMoreFooter() {
        footer = new LoadingFooter(getActivity());
    }

    protected void setUpPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {
        ActionBarPullToRefresh.from(getActivity()).listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                BaseFragment.this.onRefreshStarted(view);
            }
        }).setup(pullToRefreshLayout);
    }

    /**
     * Called when the user pulls the page's content down to refresh it.
     */
    protected void onRefreshStarted(View view) {
    }

    protected void showToast(String text) {
        Toast.makeText(getActivity().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}

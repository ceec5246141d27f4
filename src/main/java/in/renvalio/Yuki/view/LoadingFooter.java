package in.renvalio.Yuki.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import in.renvalio.Yuki.R;

/**
 * The footer row of a paged list: empty while idle, a spinner while the next page loads, and a
 * note once there is nothing more. Add {@link #getView()} to the list as a footer.
 */
public class LoadingFooter {

    public enum State {
        /** Nothing is loading; the row shows nothing. */
        Idle,
        /** The next page is being loaded. */
        Loading,
        /** The last page has been loaded. */
        TheEnd
    }

    private final View view;
    private final View content;
    private final View progress;
    private final TextView text;
    private State state;

    public LoadingFooter(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_loading_footer, null);
        content = view.findViewById(R.id.loadingFooterContent);
        progress = view.findViewById(R.id.loadingFooterProgress);
        text = (TextView) view.findViewById(R.id.loadingFooterText);
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                content.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                text.setText(R.string.dataLoading);
                break;
            case TheEnd:
                content.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setText(R.string.loadingFooterTheEnd);
                break;
            default:
                // The row itself stays in the list (a list still lays out a GONE footer), only its
                // content goes, so it takes no height.
                content.setVisibility(View.GONE);
                break;
        }
    }

    public void loading() {
        setState(State.Loading);
    }

    public void loadFinished() {
        setState(State.TheEnd);
    }

    /**
     * Shows a message in place of the loading state, such as that the list is empty.
     */
    public void showText(String message) {
        setState(State.TheEnd);
        text.setText(message);
    }
}

package in.renvalio.Yuki.app;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.view.LoginReminderWindow;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Base of the app's screens: window background, pull-to-refresh, the loading indicator of the
 * layout, toasts, and keyboard show/hide callbacks for screens that ask for them.
 */
public class BaseActivity extends FragmentActivity {
    protected View loadingIndicator;
    protected TextView loadingIndicatorText;

    private boolean keyboardShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(getBackgroundColorResource());
        if (monitorKeyboard()) {
            final View root = getWindow().getDecorView();
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The keyboard is taken to be up when it covers more than a quarter of the
                    // window.
                    Rect visible = new Rect();
                    root.getWindowVisibleDisplayFrame(visible);
                    boolean shown = root.getHeight() - visible.height() > root.getHeight() / 4;
                    if (shown != keyboardShown) {
                        keyboardShown = shown;
                        if (shown) {
                            onKeyboardShow();
                        } else {
                            onKeyboardHide();
                        }
                    }
                }
            });
        }
    }

    protected int getBackgroundColorResource() {
        return R.color.LightLightGray;
    }

    protected boolean monitorKeyboard() {
        return false;
    }

    protected void onKeyboardShow() {
    }

    protected void onKeyboardHide() {
    }

    /**
     * Finds the loading indicator of the content view (ids loadingIndicator and
     * loadingIndicatorText).
     */
    protected void setUpLoadingView() {
        loadingIndicator = findViewById(R.id.loadingIndicator);
        loadingIndicatorText = (TextView) findViewById(R.id.loadingIndicatorText);
    }

    protected void setUpPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {
        ActionBarPullToRefresh.from(this).listener(new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                BaseActivity.this.onRefreshStarted(view);
            }
        }).setup(pullToRefreshLayout);
    }

    /**
     * Called when the user pulls the screen's content down to refresh it.
     */
    protected void onRefreshStarted(View view) {
    }

    /**
     * Whether someone is signed in; if not, asks for a sign-in with the message and returns
     * false.
     */
    protected boolean checkLogin(String message) {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(this).show(message);
            return false;
        }
        return true;
    }

    /**
     * A sign-in made in LoginReminderWindow comes back as a sign-in's result, as one on the
     * sign-in screen does.
     */
    public void onLoginReminderSignIn() {
        onActivityResult(IntentKeyConstants.USER_INFO_REQUEST, IntentKeyConstants.USER_INFO_RESULT, null);
    }

    protected void showToast(String text) {
        showToast(text, false);
    }

    protected void showToast(String text, boolean longDuration) {
        Toast.makeText(getApplicationContext(), text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * The size and density of the display.
     */
    protected DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}

package in.renvalio.Yuki.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started with CLEAR_TOP to leave the app: it finishes at once, and with it the last screen.
 */
public class QuitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

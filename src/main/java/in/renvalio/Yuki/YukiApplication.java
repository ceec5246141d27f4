package in.renvalio.Yuki;

import android.app.Application;

/**
 * The application: sets up what the rest of the app expects and holds app-wide state.
 */
public class YukiApplication extends Application {
    private static YukiApplication instance;

    private boolean voteCoinflag;

    public static YukiApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public String getChannel() {
        return getString(R.string.Channel);
    }

    /**
     * Whether a vote also feeds the voted item one coin.
     */
    public boolean isVoteCoinflag() {
        return voteCoinflag;
    }
}

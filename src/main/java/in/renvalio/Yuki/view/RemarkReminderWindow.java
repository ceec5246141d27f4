/*
 * Asks the user once to rate the app or send feedback. Each showReminderWindow call raises a
 * counter kept in the cache database. The three-choice dialog appears only on the call where the
 * counter becomes exactly 3, and only if the device can handle a store link. Later calls count
 * past 3, so the prompt does not return while the stored count remains.
 */
package in.renvalio.Yuki.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.fb.FeedbackAgent;

import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.misc.ApplicationUtils;

public class RemarkReminderWindow
{
    private Activity activity;

    /**
     * Built only through init; each construction records a page view.
     */
    private RemarkReminderWindow(Activity activity)
    {
        this.activity = activity;
        TrackUtil.trackPageView("rate.notice");
    }

    public static RemarkReminderWindow init(Activity activity)
    {
        return new RemarkReminderWindow(activity);
    }

    public void showReminderWindow()
    {
        // Tracked on every call before any check, so it counts attempts rather than dialogs
        // actually shown.
        TrackUtil.trackEvent("rate.notice", "show");

        // Runs before the store check because it also raises the stored counter; calls count even
        // when no store app can handle the link.
        if (!reachReminderTime()) return;

        if (!ApplicationUtils.isIntentAvailable(activity, getMarketIntent())) return;

        String[] choices = {
            "好用，五星好评",
            "不好用，我要吐槽",
            "取消"
        };

        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setTitle(">_<")
            .setItems(choices, onDialogSelect)
            .create();

        // A finishing activity can no longer attach a dialog window, so showing is skipped.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private DialogInterface.OnClickListener onDialogSelect = new DialogInterface.OnClickListener()
    {
        @Override public void onClick(DialogInterface dialog, int which)
        {
            // which is the index into choices: 0 opens the store page, 1 opens feedback, and 2
            // (cancel) falls through to the default case.
            switch (which) {
                case 0:
                    TrackUtil.trackEvent("rate.notice", "rate");

                    // Any failure to launch the store is ignored, and nothing is opened.
                    try {
                        activity.startActivity(getMarketIntent());
                    } catch (Throwable e) {
                        // no need to handle
                    }
                    break;
                case 1:
                    TrackUtil.trackEvent("rate.notice", "feedback");

                    FeedbackAgent agent = new FeedbackAgent(activity);
                    agent.startFeedbackActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads the stored count (0 if none), adds one, saves it with the current time, and returns
     * true only when the new value equals 3. Calls 1 and 2 return false, call 3 returns true, and
     * call 4 onward returns false. The stored data must be an Integer, or the cast throws.
     */
    private boolean reachReminderTime()
    {
        final int specificReminderTime = 3;
        int currentReminderTime = 0;

        CachedData cachedData = CachedData.readFromDatabase("VideoPlayer.ReminderTime");

        if (cachedData != null) {
            currentReminderTime = (Integer) cachedData.getData();
        }

        currentReminderTime++;

        CachedData saveCacheData = new CachedData();
        saveCacheData.setData(currentReminderTime);
        saveCacheData.setUpdatedAt(System.currentTimeMillis());
        saveCacheData.save(DataMgr.getInstance(), "VideoPlayer.ReminderTime");

        return currentReminderTime == specificReminderTime;
    }

    private Intent getMarketIntent()
    {
        Uri marketUri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NEW_TASK lets the store page open in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

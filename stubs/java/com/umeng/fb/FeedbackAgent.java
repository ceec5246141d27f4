/*
 * Stand-in for Umeng Feedback (a user-feedback service that no registry serves). Its conversation
 * screen talks to Umeng's servers, which cannot be reached here: opening it is logged and nothing
 * is shown.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback screen requested by " + context.getClass().getName());
    }
}

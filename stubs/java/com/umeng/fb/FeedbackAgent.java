/*
 * Stand-in for Umeng Feedback (a user-feedback SDK served from Umeng's own repository only). Opens
 * the feedback conversation screen, ConversationActivity, which the app declares in its manifest
 * as the SDK asks.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

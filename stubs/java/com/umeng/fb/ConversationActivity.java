/*
 * Stand-in for Umeng Feedback (a user-feedback SDK served from Umeng's own repository only). The
 * feedback screen: a text box and a send button. Nothing is sent anywhere: the feedback is logged
 * and the screen closes.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationActivity extends Activity {
    private static final String TAG = "UmengFeedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("意见反馈");
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        final EditText input = new EditText(this);
        input.setHint("请输入你的意见或建议");
        input.setMinLines(4);
        input.setGravity(Gravity.TOP);
        layout.addView(input);

        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                Log.i(TAG, "feedback: " + text);
                finish();
            }
        });
        layout.addView(send);

        setContentView(layout);
    }
}

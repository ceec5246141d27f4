/*
 * Checks whether the user may create a chat group before letting them continue. The create button
 * starts grey and disabled with a status label while a quota request runs. A positive quota
 * enables it and shows the count; any other answer keeps it disabled and reveals the tip view.
 * Tapping the enabled button opens the agreement screen and closes this one.
 */
package in.renvalio.Yuki.app.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.ChatGroupAPI;
import in.renvalio.Yuki.api.SimpleApiListener;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.chat.Quota;

public class CreateChatGroupQualificationActivity extends BaseActivity {

    @Bind(R.id.createButton)
    TextView createButton;

    @Bind(R.id.tipView)
    View tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_chat_group_qualification);

        ButterKnife.bind(this);

        // Start in the pending state so the click listener below cannot fire before the quota
        // answer arrives.
        createButton.setSelected(true);
        createButton.setTextColor(getResources().getColor(R.color.LightGray));
        createButton.setEnabled(false);
        createButton.setText("正在检查权限");
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateChatGroupQualificationActivity.this.getApplicationContext(), CreateChatGroupAggrementActivity.class);
                startActivity(intent);
                finish();
            }
        });

        ChatGroupAPI chatGroupAPI = RetrofitAdapter.getInstance().create(ChatGroupAPI.class);
        chatGroupAPI.getQuota(new SimpleApiListener<Quota>() {
            @Override
            protected void onApiSuccess(Quota quota) {
                // A null quota and a quota of zero or less both take the else branch; for example,
                // a quota of 3 enables the button and puts 3 in its label.
                if (quota != null && quota.getQuota() > 0) {
                    createButton.setSelected(false);
                    createButton.setEnabled(true);
                    createButton.setText("当前可创建 " + quota.getQuota() + " 个群组");
                    createButton.setTextColor(getResources().getColor(R.color.White));
                } else {
                    createButton.setText("暂无创建名额");
                    createButton.setEnabled(false);
                    tipView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}

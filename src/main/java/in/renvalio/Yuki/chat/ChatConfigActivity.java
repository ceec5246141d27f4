/*
 * Settings screen for one conversation. It takes targetId, targetName and type from the intent and
 * closes at once if targetId, type or a chat client is missing. It shows and toggles a
 * per-conversation notification setting, stored as 1 or 0 under the conversation type's value, a
 * dash and the target id. Deleting asks for confirmation in a dialog built on first use, removes
 * the conversation through the chat client and, on success, finishes with result code 3000.
 */
package in.renvalio.Yuki.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Setting;

import io.rong.imlib.RongIMClient;

public class ChatConfigActivity extends BaseActivity implements View.OnClickListener{
    private String targetId;
    private String targetName;
    private RongIMClient rongIMClient;
    private RongIMClient.ConversationType type;
    private View deleteBtn;
    private Dialog confirmDialog;
    private TextView title;
    private ImageView ok;
    private ImageView cancel;
    private ImageView notificationBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_config);
        targetId = getIntent().getStringExtra("targetId");
        targetName = getIntent().getStringExtra("targetName");
        type = (RongIMClient.ConversationType)(getIntent().getExtras().get("type"));
        // Null when not in the main process, when no user is signed in, while a token is still
        // being fetched, or after an error; the check below then closes the screen.
        rongIMClient = ChatClient.getInstance(this);
        notificationBtn = (ImageView) findViewById(R.id.conversationNotify);
        if (targetId == null){
            finish();
            return;
        }
        if (type == null){
            finish();
            return;
        }
        if (rongIMClient == null){
            finish();
            return;
        }

        // Only the string value 1 shows as selected; a missing setting or any other value shows as
        // off.
        Setting setting = DataMgr.getInstance().getSetting(type.getValue()+"-"+targetId);
        if (setting == null){
            notificationBtn.setSelected(false);
        }else if ("1".equals(setting.getStringValue())){
            notificationBtn.setSelected(true);
        }else{
            notificationBtn.setSelected(false);
        }
        deleteBtn = findViewById(R.id.deleteConversation);
        deleteBtn.setOnClickListener(this);
        findViewById(R.id.naviBackBtn).setOnClickListener(this);
        findViewById(R.id.conversationNotify).setOnClickListener(this);
    }

    /**
     * Built once, on the first delete tap, and reused; its ok and cancel buttons route back to
     * onClick.
     */
    private void initconfirmDialog(){
        confirmDialog = new Dialog(this, R.style.PopupTheme);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout menu = (RelativeLayout) inflater.inflate(R.layout.chat_config_popup, null);
        confirmDialog.setContentView(menu);
        confirmDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        confirmDialog.getWindow().setGravity(Gravity.CENTER);
        confirmDialog.setCanceledOnTouchOutside(true);
        title = (TextView)menu.findViewById(R.id.message);
        title.setText("确定要删除与"+ targetName + "的对话吗?");
        ok = (ImageView)menu.findViewById(R.id.ok);
        cancel = (ImageView)menu.findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
        // Dims the screen behind the dialog by 40 percent.
        params.dimAmount = 0.4f;
        confirmDialog.getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.conversationNotify:
                // The button's selected state drives the toggle: it flips first and the matching
                // value is then saved, overwriting any earlier setting.
                if (notificationBtn.isSelected()){
                    notificationBtn.setSelected(false);
                    updateSetting("0", type.getValue()+"-"+targetId);
                    Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                }else{
                    notificationBtn.setSelected(true);
                    updateSetting("1", type.getValue()+"-"+targetId);
                    Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.deleteConversation:
                if (confirmDialog == null){
                    initconfirmDialog();
                }
                confirmDialog.show();
                break;
            case R.id.naviBackBtn:
                finish();
                break;
            case R.id.cancel:
                confirmDialog.dismiss();
                break;
            case R.id.ok:
                // removeConversation reports its outcome as a boolean; the dialog is dismissed
                // either way, and only success closes the screen.
                boolean success = rongIMClient.removeConversation(type,targetId);
                if (success){
                    confirmDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
                    // The caller receives result code 3000 only after a successful delete.
                    setResult(3000);
                    finish();
                }else{
                    confirmDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Saves a string-valued setting; onCreate reads back the same key written here.
     */
    private void updateSetting(String data, String key) {
        Setting setting = new Setting(key, data);
        DataMgr.getInstance().updateSetting(setting);
    }
}

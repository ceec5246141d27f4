/*
 * Screen that offers three invite channels; onCreate binds each channel's button, and onClick
 * routes a tap by view id. Weibo opens the login screen when no user is logged in and then opens
 * InviteFriendActivity. WeChat and QQ each open a three-item dialog. The dialog listeners map the
 * tapped index to a ShareSDK platform and pass the invite string resource as the title and a fixed
 * link text to ShareComponent; the last index only closes the dialog. The two dialog fields let
 * each listener close the other channel's dialog.
 */
package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.ShareComponent;

import java.util.ArrayList;
import java.util.List;

public class InviteListActiviry extends BaseActivity implements View.OnClickListener {
  private  View wechat;
  private View qq;
  private View weibo;
  /**
   * Request code sent with the login screen; this class has no onActivityResult, so the result is
   * not read here.
   */
  private  final  int LOGIN=1000;
  /**
   * Read again from DataReader each time the Weibo button is pressed.
   */
  private User currentUser;
  /**
   * Kept so the listeners can dismiss the dialogs; each show call replaces the previous instance.
   */
  private AlertDialog shareWechatDialog;
  private AlertDialog shareQQDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.invite_list);
    ImageView naviBackBtn = (ImageView) findViewById(R.id.naviBackBtn);
    naviBackBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        InviteListActiviry.this.finish();
      }
    });
    TextView naviTextView = (TextView) findViewById(R.id.naviTextView);
    naviTextView.setText("邀请好友");
    wechat=findViewById(R.id.wechat_share_btn);
    weibo=findViewById(R.id.weibo_share_btn);
    qq=findViewById(R.id.qq_share_btn);
    weibo.setOnClickListener(this);
    wechat.setOnClickListener(this);
    qq.setOnClickListener(this);

  }

  @Override
  public void onClick(View view) {
    // Ids other than the three share buttons fall through and do nothing.
    switch (view.getId()){
      case R.id.wechat_share_btn:
        showWechatShareDialog();
        break;
      case R.id.weibo_share_btn:
        shareWeibo();
        break;
      case R.id.qq_share_btn:
        showQQShareDialog();
        break;
    }
  }

  private void shareWeibo() {
    currentUser= DataReader.getInstance().getCurrentUser();
    // With no user logged in, the login screen starts for a result; InviteFriendActivity is
    // started right after in either case, and it makes its own login check in onCreate.
    if(currentUser==null){
      Intent intent=new Intent(InviteListActiviry.this.getApplicationContext(),LoginActivity.class);
      startActivityForResult(intent,LOGIN);
    }
    Intent intent=new Intent(InviteListActiviry.this.getApplicationContext(),InviteFriendActivity.class);
    startActivity(intent);
  }

  private void showQQShareDialog() {
    List<String> choicelist = new ArrayList();
    choicelist.add("QQ空间");
    choicelist.add("QQ好友");
    choicelist.add("取消");
    // Copied into an array because setItems takes a CharSequence array.
    String choices[] = new String[choicelist.size()];
    choicelist.toArray(choices);
      shareQQDialog= new AlertDialog.Builder(this).setTitle("分享").setItems(choices, onQQDialogSelect).create();
    shareQQDialog.show();
  }

  /**
   * The field initialiser runs when the activity object is built, before onCreate, so the listener
   * already exists when the dialog is created.
   */
  private DialogInterface.OnClickListener onQQDialogSelect = new DialogInterface.OnClickListener() {

    /**
     * 该方法会知道那个按键被点击，即（choices的第几个）不过千万不要以为which是DialogInterface这个接口的内部静态类
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Closes a WeChat dialog that is still open before sharing.
      if (shareWechatDialog != null && shareWechatDialog.isShowing()){
        shareWechatDialog.dismiss();
      }
      final String INVITE = getResources().getString(R.string.invite);
      String title = INVITE;
      String text = "http://app.example";
      ShareComponent shareComponent = new ShareComponent(InviteListActiviry.this);
      // which is the index of the tapped item in choices: 0 shares through the QZone platform, 1
      // through QQ, and 2 is the last item, which only dismisses the dialog.
      switch (which) {
        case 0:
          shareComponent.shareMessage(title, ShareSDK.getPlatform(InviteListActiviry.this, QZone.NAME), 1, text);
          break;
        case 1:
          shareComponent.shareMessage(title, ShareSDK.getPlatform(InviteListActiviry.this, QQ.NAME), 1, text);
          break;
        case 2:
          if (shareQQDialog != null && shareQQDialog.isShowing()){
            shareQQDialog.dismiss();
          }
          break;
      }
    }
  };

  private void showWechatShareDialog() {
    // Built the same way as the QQ dialog, so the indices line up: 0 and 1 are share targets and 2
    // only closes the dialog.
    List<String> choicelist = new ArrayList();
    choicelist.add("微信朋友圈");
    choicelist.add("微信好友");
    choicelist.add("取消");
    String choices[] = new String[choicelist.size()];
    choicelist.toArray(choices);
    shareWechatDialog= new AlertDialog.Builder(this).setTitle("分享").setItems(choices, onWechatDialogSelect).create();
    shareWechatDialog.show();

  }
  private DialogInterface.OnClickListener onWechatDialogSelect = new DialogInterface.OnClickListener() {

    /**
     * 该方法会知道那个按键被点击，即（choices的第几个）不过千万不要以为which是DialogInterface这个接口的内部静态类
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (shareQQDialog != null && shareQQDialog.isShowing()){
        shareQQDialog.dismiss();
      }
      final String INVITE = getResources().getString(R.string.invite);
      String title = INVITE;
      String text = "http://app.example";
      ShareComponent shareComponent = new ShareComponent(InviteListActiviry.this);
      // 0 shares through WechatMoments with the value 2, and 1 through Wechat with the value 1,
      // the same value both QQ targets pass.
      switch (which) {
        case 0:
          shareComponent.shareMessage(title, ShareSDK.getPlatform(InviteListActiviry.this, WechatMoments.NAME), 2, text);
          break;
        case 1:
          shareComponent.shareMessage(title, ShareSDK.getPlatform(InviteListActiviry.this, Wechat.NAME), 1, text);
          break;
        case 2:
          if (shareWechatDialog != null && shareWechatDialog.isShowing()){
            shareWechatDialog.dismiss();
          }
          break;
      }

    }
  };

}

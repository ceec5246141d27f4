/*
 * Settings screen that shows the current distribution channel and lets the user choose which ad
 * source the shared ADUtil instance uses (Tencent native, local or none), confirming each choice
 * with a toast.
 */
package in.renvalio.Yuki.app;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.misc.ADUtil;
import in.renvalio.Yuki.misc.ChannelUtil;

public class PrivateSettingActivity extends BaseActivity {
  @Bind(R.id.private_setting_channel)
  TextView channel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_private_setting);
    // Binding must come after setContentView, since the binder looks the views up in the inflated
    // layout, and before init, which writes to channel.
    ButterKnife.bind(this);
    init();

  }
  
  private void init() {
    channel.setText("当前渠道:"+ ChannelUtil.getChannel(YukiApplication.getInstance()));
  }

  /**
   * The choice is stored on the ADUtil singleton, so it applies wherever that instance is read,
   * not only on this screen.
   */
  @OnClick(R.id.private_setting_ad_tencent) public void onTencentClick() {
    ADUtil.getInstance().setChannel(ADUtil.AD_TYPE.TENCENT_NATIVE);
    showToast("Show Tencent AD");
  }
  

  @OnClick(R.id.private_setting_ad_local) public void onLocalClick() {
    ADUtil.getInstance().setChannel(ADUtil.AD_TYPE.LOCAL);
    showToast("Show Local AD");
  }

  @OnClick(R.id.private_setting_ad_none) public void onNoneClick() {
    ADUtil.getInstance().setChannel(ADUtil.AD_TYPE.NONE);
    showToast("No AD");
  }
}

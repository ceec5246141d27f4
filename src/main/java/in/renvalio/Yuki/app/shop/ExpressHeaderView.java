/*
 * Header for the tracking screen that inflates its own layout and fills status, phone, carrier and
 * tracking-number labels from an ExpressInfoTip, plus a product image from Goods. A tap on the
 * phone number opens the dialer. render stores the tip so that onTelClick can read the number
 * later.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.ExpressInfoTip;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.ScreenUtil;

public class ExpressHeaderView extends LinearLayout {
  @Bind(R.id.express_status) TextView status;
  @Bind(R.id.express_tel) TextView tel;
  @Bind(R.id.express_no) TextView expressNo;
  @Bind(R.id.express_company) TextView company;
  @Bind(R.id.product_image) ImageView imageView;
  private ExpressInfoTip expressInfoTip;

  public ExpressHeaderView(Context context) {
    super(context);
    init();
  }

  public ExpressHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ExpressHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Every constructor ends here, so the bound fields are set however the view is created.
   */
  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_express_header, this);
    ButterKnife.bind(this, this);
  }

  public void render(ExpressInfoTip expressInfoTip, Goods goods) {
    this.expressInfoTip = expressInfoTip;
    // expressInfoTip must be non-null here; ExpressActivity checks this before calling.
    status.setText(" " + expressInfoTip.getStatus());

    tel.setText(" " + expressInfoTip.getTel());
    company.setText("快递公司: "+expressInfoTip.getExpressCompany());
    expressNo.setText("快递单号: "+expressInfoTip.getExpressNo());
    // A null goods skips the image, leaving whatever imageView already showed.
    if(goods!=null){
      ImageDisplayHelper.displayImage(goods.getImage().getUrl(),imageView);
    }
  }



  @OnClick(R.id.express_tel) public void onTelClick(View v) {
    // call service
    ScreenUtil.disableFor2Seconds(v);
    // Before render has run, or when the number is empty, the tap does nothing; ACTION_DIAL only
    // opens the dialer with the number filled in and places no call.
    if (expressInfoTip != null && !TextUtils.isEmpty(expressInfoTip.getTel())) {
      Uri uri = Uri.parse("tel:" + expressInfoTip.getTel());
      Intent it = new Intent(Intent.ACTION_DIAL, uri);
      getContext().startActivity(it);
    }
  }
}

/*
 * Screen that shows the tracking history of one order as a list under a summary header. show puts
 * the order id and goods into the intent, and onCreate binds the views and calls init. init builds
 * the API client, the header and the adapter, then starts loadData; a successful response fills
 * the adapter rows and renders the header together with the goods read from the intent.
 */
package in.renvalio.Yuki.app.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.api.OrderAPI;
import in.renvalio.Yuki.apiv2.RetrofitAdapter;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.ExpressInfoTip;
import in.renvalio.Yuki.data.Goods;
import in.renvalio.Yuki.view.PageListView;

public class ExpressActivity extends BaseActivity {
  private OrderAPI orderAPI;
  @Bind(R.id.list) PageListView listview;
  private ExpressAdapter adapter;
  private ExpressHeaderView headerView;
  private Goods goods;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_express);
    ButterKnife.bind(this);
    init();
  }

  private void init() {
    orderAPI = RetrofitAdapter.getInstance().create(OrderAPI.class);
    headerView = new ExpressHeaderView(this);
    adapter = new ExpressAdapter();

    listview.addHeaderView(headerView);
    listview.setAdapter(adapter);
    loadData();

    goods= (Goods) getIntent().getSerializableExtra("goods");

  }

  /**
   * The extra keys "orderId" and "goods" must match those read in loadData and init; a null goods
   * only means the header shows no product image.
   */
  public static void show(Context context, String orderId,Goods goods) {
    Intent intent = new Intent(context, ExpressActivity.class);
    intent.putExtra("orderId", orderId);
    intent.putExtra("goods",goods);
    context.startActivity(intent);
  }

  private void loadData() {
    String orderId = getIntent().getStringExtra("orderId");
    orderAPI.expressInfo(orderId, new BaseApiListener<ExpressInfoTip>() {
      @Override protected void onApiSuccess(ExpressInfoTip expressInfoTip) {
        if (expressInfoTip != null
            && expressInfoTip.getList() != null
            && expressInfoTip.getList().length > 0) {
          adapter.setData(expressInfoTip.getList());
        }
        // Both paging calls run on every success, even when no rows arrived, so the list treats
        // this single response as its whole content.
        listview.loadingMoreReachEnd();
        listview.loadingMoreFinish();

        // render needs a non-null tip and reads the goods field when this callback runs, so an
        // empty response leaves the header unfilled.
        if(expressInfoTip!=null){
          headerView.render(expressInfoTip,goods);
        }
      }

      @Override
      protected void onApiFailure(ApiErrorMessage message) {
        showToast("获取物流信息失败,请退出重试~");
      }
    });
  }

}

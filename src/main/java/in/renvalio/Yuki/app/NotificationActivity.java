package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.NotificationListApi;
import in.renvalio.Yuki.api.NotificationReadAllApi;
import in.renvalio.Yuki.api.NotificationReadApi;
import in.renvalio.Yuki.data.Notification;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.network.NetworkUtils;
import in.renvalio.peterson.view.HHApiListLoader;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Lists notifications and tracks the unread count, which is returned to the caller as the "unread"
 * extra when the screen closes.
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener {
  private PullToRefreshLayout pullToRefreshLayout;
  private ListView listView;
  private Button loadingIndicator;
  private NotificationListAdapter adapter;
  private TextView naviTitle;
  private TextView readText;
  private int unread;
  private NotificationListApi notificationListApi;
  private HHApiListLoader<Notification> listLoader;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Defaults to 0 when the caller passes no count. It is decremented per item read and never
    // goes below 0.
    unread = this.getIntent().getIntExtra("unread", 0);
    // Android requires requestWindowFeature before setContentView and throws otherwise.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_notification);
    initView();
    loadNotificationList();
  }

  private void initView() {
    View naviBackBtn = findViewById(R.id.naviBackBtn);
    naviBackBtn.setOnClickListener(this);
    naviTitle = ((TextView) findViewById(R.id.naviTextView));
    naviTitle.setText("通知");
    readText = (TextView) findViewById(R.id.naviRightBtn);
    readText.setText("已阅");
    readText.setOnClickListener(this);
    readText.setVisibility(View.VISIBLE);
    pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.ptrLayout);
    setUpPullToRefreshLayout(pullToRefreshLayout);
    listView=(ListView)findViewById(R.id.listView);
    loadingIndicator=(Button)this.getLayoutInflater().inflate(R.layout.btn_loading_indicator,null);
    // Added as not selectable, so taps on the footer never reach the item listener.
    listView.addFooterView(loadingIndicator,null,false);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter also covers the header and footer, so positions need no offset.
        // Header and footer rows yield a null item, which the check below skips.
        Notification notification=(Notification)parent.getAdapter().getItem(position);
        if(notification!=null){
          if(!notification.getIsRead()){
            // Marked read locally first so the row updates at once. The server call follows.
            notification.setIsRead(true);
            adapter.notifyDataSetChanged();
            if (unread>0)unread--;
            NotificationReadApi readApi = new NotificationReadApi(notification.get_id());
            NetworkMgr.getInstance().startSync(readApi);
          }
          if(!TextUtils.isEmpty(notification.getUrl())){
            YukiApplication.getInstance().openUrl(notification.getUrl());
          }
        }
      }
    });
  }

  @Override
  protected void onRefreshStarted(View view) {
    loadNotificationList();
  }

  /**
   * Each call replaces the API, adapter and loader, so a refresh starts from an empty list.
   */
  private void loadNotificationList() {
    if (listLoader != null) {
      NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
    }
    notificationListApi =new NotificationListApi();
    adapter=new NotificationListAdapter(this);
    if (listView.getFooterViewsCount()==0){
      listView.addFooterView(loadingIndicator,null,false);
    }
    listView.setAdapter(adapter);
    listLoader=new HHApiListLoader<Notification>(adapter,listView,notificationListApi);
    listLoader.setOnLoadListener(new HHApiListLoader.OnLoadListener() {
      @Override
      public void onLoadingFailed() {
        pullToRefreshLayout.setRefreshing(false);
        if (NetworkUtils.isNetworkAvailable(YukiApplication.getInstance())) {
          loadingIndicator.setText("服务器开小差了，稍等一会吧...");
        } else {
          loadingIndicator.setText("您的网络好像不给力哦～");
        }

      }

      @Override
      public void onLoadingFinished() {
        pullToRefreshLayout.setRefreshing(false);
        listView.removeFooterView(loadingIndicator);
      }

      @Override
      public void onLoadingSucceeded() {
        pullToRefreshLayout.setRefreshing(false);
        // With no notifications, a disabled text header shows the empty message.
        if (adapter.getCount()==0){
          TextView textView=(TextView)getLayoutInflater().inflate(R.layout.element_textview, null);
          textView.setText("你还没有消息通知>.<");
          textView.setEnabled(false);
          listView.addHeaderView(textView);
        }
      }

      @Override
      public void onStartLoading() {
        loadingIndicator.setText("载入中...");
      }
    });
    NetworkMgr.getInstance().addOnApiCallFinishedListener(listLoader);
    listLoader.init();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes only the loader created by the latest loadNotificationList.
    NetworkMgr.getInstance().removeOnApiCallFinishedListener(listLoader);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.naviBackBtn:
        finish();
        break;
      case R.id.naviRightBtn:
        // Marks every row read locally and zeroes the count before telling the server.
        adapter.readAll();
        this.unread=0;
        NotificationReadAllApi readAllApi=new NotificationReadAllApi();
        NetworkMgr.getInstance().startSync(readAllApi);
        break;
    }
  }

  @Override
  public void finish() {
    // Overridden so every exit path, the system back included, returns the current unread count
    // with RESULT_OK.
    setResult(RESULT_OK, new Intent().putExtra("unread", unread));
    super.finish();
  }
}

/*
 * Shows the current user's Weibo relationships in a list with a loading footer, after making sure
 * someone is logged in. onCreate builds the views and then either opens the login screen for a
 * result or calls loadData directly. onActivityResult resumes the same path, or sends the user to
 * the root screen when login left no user. loadData starts a WeiboRelationShipApi call on the
 * shared NetworkMgr and registers this activity as a finish listener. onApiCallFinished matches
 * the response to that stored api instance, sorts the rows and hands them to the adapter, and
 * onDestroy removes the listener.
 */
package in.renvalio.Yuki.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.WeiboRelationShipApi;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.ThirdPartyAccount;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.WeiboRelationShip;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.HHApiListLoader;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InviteFriendActivity extends BaseActivity implements  View.OnClickListener,
    NetworkMgr.OnApiCallFinishedListener{
  private ListView listView;
  private  InviteFriendAdapter adapter;
  /**
   * Request code for the login screen, also tested in onActivityResult.
   */
  private  final int LOGIN=1000;
  private HHApiListLoader<WeiboRelationShip>relationShipHHApiListLoader;
  /**
   * The api instance whose response onApiCallFinished accepts; it is compared by identity, so each
   * new call started in loadData replaces it.
   */
  private  WeiboRelationShipApi weiboRelationShipApi;
  /**
   * Footer row for the loading state; its text is replaced by the login hint or the error message,
   * and it is hidden once data arrives.
   */
  private Button loadingIndicator;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.invite_friends);
    initView();
    // With no logged-in user the list stays empty and the login screen opens; loading then waits
    // for onActivityResult.
    User currentUser= DataReader.getInstance().getCurrentUser();
    if(currentUser==null){
      Intent intent=new Intent(this.getApplicationContext(),LoginActivity.class);
      startActivityForResult(intent,LOGIN);
    }else{
      loadData();
    }
  }

  private  void initView(){
    listView=(ListView) this.findViewById(R.id.weiboFriendsList);
    // Inflated with a null parent so it can be added as a footer, which is done before setAdapter
    // because older Android versions require that order.
    loadingIndicator = (Button) this.getLayoutInflater().inflate(R.layout.btn_loading_indicator, null);
    listView.addFooterView(loadingIndicator);
    adapter=new InviteFriendAdapter(this);
    listView.setAdapter(adapter);
    this.findViewById(R.id.naviBackBtn).setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        InviteFriendActivity.this.finish();
      }
    });
    TextView naviTextView = (TextView) this.findViewById(R.id.naviTextView);
    naviTextView.setText("微博好友");
    // Tapping the row of someone who has joined forwards the tap to that row's avatar view; rows
    // for people who have not joined do nothing on tap.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        WeiboRelationShip user=(WeiboRelationShip)adapter.getItem(i);
        if(user.isJoined()){
          view.findViewById(R.id.userImage).performClick();
        }
      }
    });
  }

  @Override
  protected  void onActivityResult(int requestCode,int resultCode,Intent data){
    super.onActivityResult(requestCode,resultCode,data);
    if(requestCode==LOGIN){
      // Rebuilds the views only if they are not set up yet; initView also creates a new adapter
      // and footer.
      if(listView==null){
        initView();
      }
      boolean dealCanceledLogin = dealCanceledLogin();
      if(dealCanceledLogin){
        loadData();
      }
    }
  }

  @Override
  public  void onClick(View view){

  }

  /**
   * Returns true when a user is logged in; otherwise it opens RootActivity and finishes this
   * activity, so the caller must not load data after a false result.
   */
  private boolean dealCanceledLogin() {
    User currentUser = DataReader.getInstance().getCurrentUser();
    if (currentUser == null) {
      Intent intent = new Intent(this, RootActivity.class);
      startActivity(intent);
      finish();
      return false;
    }else{
      return  true;
    }
  }

  private  void  loadData(){
    User currentUser= DataReader.getInstance().getCurrentUser();
    // Nothing is requested without a user or without linked accounts, and the footer keeps its
    // default loading look.
    if(currentUser==null||currentUser.getThirdPartyAccounts()==null){
      return;
    }
    ThirdPartyAccount[] thirdPartyAccounts=currentUser.getThirdPartyAccounts();
    // Each type-101 account starts its own request and reassigns weiboRelationShipApi, so only the
    // response to the last one started is accepted; any other account type sets the login hint on
    // the footer.
    for(ThirdPartyAccount thirdPartyAccount:thirdPartyAccounts){
      // 101 is the Weibo account type
      if(thirdPartyAccount.getType()==101){
        weiboRelationShipApi=new WeiboRelationShipApi(0);
        weiboRelationShipApi.setCurrentUserWeiboId(thirdPartyAccount.getKey());
        NetworkMgr.getInstance().startSync(weiboRelationShipApi);
        // The listener list lives in the NetworkMgr singleton, so onDestroy must remove this
        // activity from it.
        NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
      }else{
        loadingIndicator.setText("需要登录微博哦");
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
  }

  @Override
  public void onApiCallFinished(ApiCallResponse<?> response) {
    // Responses for other api objects are ignored; only the instance stored by loadData counts.
    if(response.getApi()==this.weiboRelationShipApi){
      if(response.isSucceeded()&&response.getData()!=null){
        // Arrays.asList wraps the response array without copying it, so the sort reorders the
        // response data in place, in the order defined by WeiboRelationShip's compareTo.
        List<WeiboRelationShip> users = Arrays.asList((WeiboRelationShip[])response.getData());
        Collections.sort(users);
        adapter.setListData(users);
        loadingIndicator.setVisibility(View.GONE);
      }else{
        loadingIndicator.setText("暂时找不到微博好友> <");
      }

    }
  }
}

/*
 * Adapter that turns a list of Weibo relationships into rows with a nickname, an avatar and one
 * action button. getView recycles rows through a ViewHolder and sets the button for each row:
 * invite when the person has not joined, followed or follow otherwise. Tapping the button either
 * posts an @-mention invite through ShareSDK's Sina Weibo platform or flips the follow state
 * locally and starts a follow or unfollow call on NetworkMgr. Data comes in through setListData,
 * which replaces the list and refreshes the view.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.UserConfigSaveApi;
import in.renvalio.Yuki.api.UserFollowApi;
import in.renvalio.Yuki.api.UserUnfollowApi;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.WeiboRelationShip;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.IHHListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteFriendAdapter extends BaseAdapter implements IHHListAdapter<WeiboRelationShip> {
  /**
   * Null until setListData is called; getCount, getItem and getListData all treat null as an empty
   * list.
   */
  private List<WeiboRelationShip> users;
  private Activity activity;

  public InviteFriendAdapter(Activity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return users == null ? 0 : users.size();
  }

  @Override
  public Object getItem(int i) {
    // Returns null only when no list is set; a position past the end throws from the list itself.
    return users == null ? null : users.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int i, View view, ViewGroup viewGroup) {
    LayoutInflater inflater = null;
    YukiApplication.getInstance();
    inflater = (LayoutInflater)YukiApplication.getInstance()
        .getSystemService("layout_inflater");
    ViewHolder holder=null;
    // A null view means a fresh row, so it is inflated and its child views are cached in a holder
    // stored as the view's tag; otherwise the cached holder is reused.
    if (view == null) {
      view = inflater.inflate(R.layout.element_weibo_followee, null);
      holder = new ViewHolder();
      holder.userName = (TextView) view.findViewById(R.id.userName);
      holder.userImage = (CircleImageView) view
          .findViewById(R.id.userImage);
      holder.followBtn = (TextView) view
          .findViewById(R.id.followBtn);
      view.setTag(holder);
    }else{
      holder=(ViewHolder)view.getTag();
    }
    final WeiboRelationShip user = (WeiboRelationShip)getItem(i);
    holder.userName.setText(user.getFolloweeNickname());
    // Set on every bind, because a recycled row would otherwise keep the previous person's id on
    // its avatar.
    holder.userImage.setTag(R.id.userImage,user.getFolloweeUserId());
    if(user.getFolloweeAvatarUrl()!=null){
      ImageLoader.getInstance()
          .displayImage(user.getFolloweeAvatarUrl(), holder.userImage);
    }else{
      // A null url is still passed to displayImage, so a recycled row does not keep showing the
      // previous avatar.
      ImageLoader.getInstance().displayImage(null, holder.userImage);
    }
    // The selected state is true for the invite and follow buttons and false once the person is
    // already followed.
    if(!user.isJoined()){
      holder.followBtn.setText("邀请");
      holder.followBtn.setSelected(true);
    }else if(user.isFollowed()){
      holder.followBtn.setText("已关注");
      holder.followBtn.setSelected(false);
    }else{
      holder.followBtn.setText("关注");
      holder.followBtn.setSelected(true);
    }
    // A final copy is needed so the click listener can update this row's button.
    final ViewHolder finalHolder = holder;
    holder.followBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DataReader.getInstance().getCurrentUser();
        if(user==null){
          LoginReminderWindow loginReminderWindow=LoginReminderWindow.init(activity);
          loginReminderWindow.show();
          return;
        }
        if(!user.isJoined()){
          //没有加入,分享
          shareMessage(user.getFolloweeNickname());
        }else{
          AbsApi<Serializable> followApi;
          // The button text, its selected state and the followed flag change before the request
          // starts, so the row shows the new state at once; the api result is not checked here.
          if(!user.isFollowed()){
            followApi=new UserFollowApi(user.getFolloweeUserId());
            finalHolder.followBtn.setSelected(false);
            user.setFollowed(true);
            finalHolder.followBtn.setText("已关注");
          }else{
            followApi=new UserUnfollowApi(user.getFolloweeUserId());
            finalHolder.followBtn.setSelected(true);
            finalHolder.followBtn.setText("关注");
            user.setFollowed(false);
          }
          NetworkMgr.getInstance().startSync(followApi);
        }
      }
    });
    Log.i("inviteList", view.toString());
    return view;
  }

  @Override
  public List<WeiboRelationShip> getListData() {
    return users == null ? new ArrayList<WeiboRelationShip>() : users;
  }

  @Override
  public boolean setListData(List<WeiboRelationShip> users) {
    // Keeps the given list itself rather than a copy, so the caller's list is what the rows read
    // from at each refresh.
    this.users = users;
    notifyDataSetChanged();

    return true;
  }

  /**
   * 在微博上@好友发送邀请
   */
  private void shareMessage(String name) {
    // ShareSDK is initialised on each invite, before the Sina Weibo platform is fetched.
    ShareSDK.initSDK(activity);
    SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
    // The text is "@", the nickname, a space, then the weibo string resource; for the nickname
    // Alice it starts with "@Alice ".
    sp.setText("@"+name+" " + activity.getResources().getString(R.string.weibo));
    Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
    weibo.share(sp);
    // The thank-you toast appears right after share is called, without waiting for the outcome of
    // the share.
    Toast.makeText(activity,activity.getResources().getString(R.string.thanksSupport), Toast.LENGTH_SHORT).show();
    User user = DataReader.getInstance().getCurrentUser();
    // After an invite, a UserConfigSaveApi call starts for the logged-in user; it is skipped when
    // no one is logged in.
    if (user != null) {
      UserConfigSaveApi configSaveApi=new UserConfigSaveApi(user.get_id(),0);
      NetworkMgr.getInstance().startSync(configSaveApi);
    }
  }
  /**
   * Caches a row's child views, so findViewById runs only when the row is first inflated.
   */
  private class ViewHolder {
    public TextView userName;
    public CircleImageView userImage;
    public  TextView followBtn;
  }
}

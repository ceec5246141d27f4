/*
 * Turns a list of timeline Activity records into list rows for an Android ListView. Each row's
 * layout is picked by the record's numeric type, and its owner and related objects are
 * deserialized with the shared object mapper into User, Picture, Group, Topic or EpComment.
 * getView first decides whether the slot should show an invite tip instead of data, then hands the
 * record to loadComment, which binds text, images, vote buttons and click routes. Vote taps update
 * the row at once and then start a vote or unvote request through NetworkMgr. setListData replaces
 * the backing list, redraws and, once setUpCache has given a key, stores the list with a timestamp
 * as a Setting.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.CommentUnvoteApi;
import in.renvalio.Yuki.api.CommentVoteApi;
import in.renvalio.Yuki.api.PictureUnvoteApi;
import in.renvalio.Yuki.api.PictureVoteApi;
import in.renvalio.Yuki.api.TopicUnvoteApi;
import in.renvalio.Yuki.api.TopicVoteApi;
import in.renvalio.Yuki.app.picture.PictureListActivity;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.CommentVote;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.Episode;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.deserializer.DeserializerUtils;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.misc.StringUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves both as a BaseAdapter for the list widget and as an IHHListAdapter through which callers
 * read and replace the whole list; the list is held by reference, so changes callers make to it
 * show on the next redraw.
 */
public class ActivityAdapter extends BaseAdapter implements IHHListAdapter<Activity> {

	/**
	 * Backing rows; null until setListData, and while null getCount reports 0 and getItem returns
	 * null.
	 */
	private List<Activity> data;
	private android.app.Activity activity;
	/**
	 * Filled once in the constructor; its widthPixels sizes the picture thumbnail and every topic
	 * image grid.
	 */
	private DisplayMetrics displaymetrics;
	/**
	 * Null until setUpCache is called, and while null saveCacheData writes nothing.
	 */
	private String cacheKey;
	/**
	 * Only decides whether episode-comment rows store the owner id as a tag on the avatar view.
	 */
	private boolean isImageClickable = true;
	/**
	 * Stored as a tag on each comment_list_item avatar and used as the tracking category for
	 * episode-comment vote and episode-card taps.
	 */
	private String prefix = "";
	/**
	 * Set by setTipShown or by the age check in getView and cleared by loadTip, so each time it is
	 * set at most one tip row is produced.
	 */
	private boolean isTipShown = false;
	private boolean isFollowActivityList = false;
	private View.OnClickListener gotoListener;
	/**
	 * Row slot the tip takes over when the list has more than four items.
	 */
	private final int tipPosition = 4;
	/**
	 * Character count beyond which topic and episode-comment text is cut and followed by a detail
	 * link; picture text is cut through Picture.getContent instead.
	 */
	private final int CONTENT_LENGTH_LIMIT = 80;
	/**
	 * Tracking category for topic vote events; null until setTAG is called.
	 */
	private String TAG;
	private HashMap<Integer, View> convertViewContainer;

	/**
	 * Reads the default display metrics at once, so the activity must already have a window
	 * manager when the adapter is built.
	 */
	public ActivityAdapter(android.app.Activity activity, boolean isImageClickable, String prefix) {
		this.activity = activity;
		this.isImageClickable = isImageClickable;
		this.prefix = prefix;

		displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	}
	/**
	 * Passes true for isImageClickable.
	 */
	public ActivityAdapter(android.app.Activity activity, String prefix) {
		this(activity, true, prefix);
	}

	public void setUpCache(String cacheKey){
		this.cacheKey = cacheKey;
	}
	/**
	 * Wraps the current list and the current time in a CachedData and writes it as a Setting under
	 * cacheKey; the list is written as it stands, even when null.
	 */
	private void saveCacheData(){
		if(cacheKey != null){
			CachedData cacheData = new CachedData();
			cacheData.setData(data);
			cacheData.setUpdatedAt(System.currentTimeMillis());
			DataMgr.getInstance().updateSetting(new Setting(cacheKey, cacheData));
		}
	}

	@Override
	public List<Activity> getListData() {
		return data;
	}

	/**
	 * Stores the list by reference, asks the widget to redraw, then saves the cache; the result is
	 * always false.
	 */
	@Override
	public boolean setListData(List<Activity> data) {
		this.data = data;
		this.notifyDataSetChanged();
		this.saveCacheData();
		return false;
	}

	@Override
	public int getCount() {
		return (data == null)?0:data.size();
	}

	@Override
	public Object getItem(int i) {
		return data==null ? null : data.get(i);
	}

	/**
	 * Row ids are positions, so an id shifts whenever rows are inserted or removed before it.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The tip checks below run before any binding, so the order in which the widget asks for
		// positions matters: the age check happens at position 3 and the tip can then replace
		// position 4.
		Activity _data = data.get(position);
		// In a follow list, a record at slot 3 posted more than one day before now arms the tip;
		// posted time is in seconds, hence the multiply by 1000L. A post from 30 hours ago gives a
		// millisecond value below now minus 24 hours and sets the flag.
		if(position == 3 && isFollowActivityList){
            Calendar fd = Calendar.getInstance();
			fd.add(Calendar.DAY_OF_YEAR, -1);
			if (_data.getPostedTime() * 1000L < fd.getTimeInMillis()) {
                Log.i("devtag", "post:"+ _data.getPostedTime()*1000L + ",day:"+ fd.getTime().toString());
				isTipShown = true;
			}
		}

		// With more than four rows the tip replaces the record at position 4, whose data is then
		// not shown in that slot; with four or fewer it replaces the last row. For five rows with
		// an old record at slot 3, positions 0 to 3 bind normally and position 4 becomes the tip;
		// with exactly four rows, slot 3 is also the last row, so the tip appears on the same call
		// that armed it.
		if(isTipShown){
			if(getCount() <= 4 && position == getCount()-1){
				return loadTip();
			}else if(getCount() > 4 && position == tipPosition){
				return loadTip();
			}
		}
		return loadComment(_data, convertView);
	}

	/**
	 * Inflates a fresh, untagged tip view on every call and clears isTipShown, so later getView
	 * calls bind data again until the flag is set anew; its button opens InviteFriendActivity from
	 * the hosting activity.
	 */
	private View loadTip(){
		LayoutInflater inflater = (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.timeline_tip, null);
		isTipShown = false;
		Button inviteBtn = (Button) convertView.findViewById(R.id.tip_invite);
		inviteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, in.renvalio.Yuki.app.InviteFriendActivity.class);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Chooses one of three layouts by type: picture and group rows reuse convertView when its tag
	 * holds the matching holder, while every other type inflates a new comment_list_item. A null
	 * record or one without a related object gets an empty placeholder View.
	 */
	private View loadComment(Activity data, View convertView){

		final ViewHolder holder;
		if(data == null){
			return new View(activity);
		}else if(data.getRelatedObject() == null){
			return new View(activity);
		}

		// Type 10005 rows are bound as a Picture posted by the owner User.
		if(data.getType() == 10005){
			PictureViewHolder pctHolder;
			final Picture picture;
			if(convertView != null && convertView.getTag() instanceof PictureViewHolder){
				pctHolder = (PictureViewHolder)convertView.getTag();
			}else{
				convertView = activity.getLayoutInflater().inflate(R.layout.item_activity_list_picture, null);
				pctHolder = this.createPictureViewHolder(convertView);
				convertView.setTag(pctHolder);
			}

			// convertValue maps the loosely typed owner and related objects onto the model
			// classes; only the picture is checked for null before use.
			User user = DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(data.getOwnerObject(), User.class);
			picture = DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(data.getRelatedObject(), Picture.class);
			if(picture == null)return convertView;

			// The default avatar is set first so a recycled row does not keep the previous user's
			// image while the new one loads.
			pctHolder.userImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.global_avatar));
			AvatarLoader.getInstance().displayAvatar(user, pctHolder.userImage, 100);

			pctHolder.userName.setText(user.getNickname());
			pctHolder.time.setText(TimeUtils.format(picture.getInsertedTime()));

			// Thumbnail side is a quarter of the screen width minus 20dp: a 1080 px screen at
			// density 3 gives (1080 − 60) / 4 = 255 px, and the same size is passed to getUrl.
			int screen_width = displaymetrics.widthPixels;
			int pictureViewWidth = (screen_width - DensityUtil.dip2px(activity, 20)) / 4;
			int pictureViewHeight = pictureViewWidth;

			pctHolder.pictureImageView.getLayoutParams().width = pictureViewWidth;
			pctHolder.pictureImageView.getLayoutParams().height = pictureViewHeight;
			// CENTER shows the placeholder unscaled; the listener switches to CENTER_CROP once the
			// bitmap arrives so it fills the square.
			pctHolder.pictureImageView.setScaleType(ImageView.ScaleType.CENTER);
			ImageLoader.getInstance().displayImage(picture.getImage().getUrl(pictureViewWidth, pictureViewHeight), pctHolder.pictureImageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					pctHolder.pictureImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			});


			String contentStr = picture.getContent();
			// Empty or null text hides the content view and shows the empty placeholder; text over
			// the limit is shortened by Picture.getContent with the 80-character limit.
			if(contentStr == null || contentStr.length() == 0){
				pctHolder.content.setVisibility(View.GONE);
				pctHolder.emptyContentHolder.setVisibility(View.VISIBLE);
			}else{
				pctHolder.content.setVisibility(View.VISIBLE);
				pctHolder.emptyContentHolder.setVisibility(View.GONE);
				if(contentStr.length() > CONTENT_LENGTH_LIMIT){
					pctHolder.content.setText(picture.getContent(CONTENT_LENGTH_LIMIT));
				}else{
					pctHolder.content.setText(contentStr);
				}
			}
			pctHolder.diggIcon.setSelected(picture.isVoted());
			pctHolder.diggText.setText(String.valueOf(picture.getVoteCount()));
			pctHolder.diggView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User currentUser = DataReader.getInstance().getCurrentUser();
					if(currentUser == null){
						LoginReminderWindow.init(activity).show();
						return;
					}

					// Flips the vote flag first, then moves the count the same way: unvoted with 7
					// becomes voted with 8. The row is redrawn before the request starts, and the
					// request chosen matches the new state.
					picture.setVoted(!picture.isVoted());
					int lastVotedCount = picture.getVoteCount() + (picture.isVoted() ? 1 : -1);
					picture.setVoteCount(lastVotedCount);
					pctHolder.diggIcon.setSelected(picture.isVoted());
					pctHolder.diggText.setText(String.valueOf(picture.getVoteCount()));
					if(picture.isVoted()) {
						PictureVoteApi api = new PictureVoteApi(picture.get_id());
						NetworkMgr.getInstance().startSync(api);
					}else{
						PictureUnvoteApi api = new PictureUnvoteApi(picture.get_id());
						NetworkMgr.getInstance().startSync(api);
					}
				}
			});

			pctHolder.commentText.setText(String.valueOf(picture.getReplyCount()));

		}else  if(data != null && (data.getType() == 10004 || data.getType() == 10003)){
            GroupViewHolder groupViewHolder;
			final Group group;
            // A new holder is built when there is no view, no tag, or a tag holding another holder
            // type.
            if(convertView == null || convertView.getTag() == null || (!(convertView.getTag() instanceof GroupViewHolder))){
                groupViewHolder = new GroupViewHolder();
                convertView = activity.getLayoutInflater().inflate(R.layout.group_activity_item, null);
                groupViewHolder.time = (TextView)convertView.findViewById(R.id.time);
                groupViewHolder.userImage = (CircleImageView)convertView.findViewById(R.id.userImage);
                groupViewHolder.userName = (TextView)convertView.findViewById(R.id.userName);

                groupViewHolder.groupImage = (RoundImageView)convertView.findViewById(R.id.groupImage);
                groupViewHolder.groupName = (TextView)convertView.findViewById(R.id.groupName);
                groupViewHolder.content = (TextView)convertView.findViewById(R.id.content);
                groupViewHolder.followBtn = (TextView)convertView.findViewById(R.id.followBtn);
                convertView.setTag(groupViewHolder);
            }else{
                groupViewHolder = (GroupViewHolder)convertView.getTag();
                // A recycled group image may still be in CENTER_CROP from its last load, so it is
                // reset to CENTER.
                groupViewHolder.groupImage.setScaleType(ImageView.ScaleType.CENTER);
            }

            User user = DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(data.getOwnerObject(), User.class);

            // Group rows take their time from the record's posted time rather than from the group.
            groupViewHolder.time.setText(TimeUtils.format(data.getPostedTime()));
            groupViewHolder.userName.setText(user.getNickname());
            groupViewHolder.userImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.global_avatar));
            // The avatar is requested only when the user has one; otherwise the default drawable
            // set above stays. The user id is also stored under the R.id.userImage tag key.
            if(user.getAvatar() != null){
                int userImageViewSize = DensityUtil.dip2px(activity, 32);
                groupViewHolder.userImage.setTag(R.id.userImage, user.get_id());
                AvatarLoader.getInstance().displayAvatar(user, groupViewHolder.userImage, userImageViewSize);
            }

            group = DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(data.getRelatedObject(), Group.class);
			groupViewHolder.groupImage.setScaleType(ImageView.ScaleType.CENTER);
			// The group icon is loaded from its stored URL without size hints and switches to
			// CENTER_CROP when loaded.
			ImageLoader.getInstance().displayImage(group.getIcon().getUrl(), groupViewHolder.groupImage, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					groupViewHolder.groupImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
			});
            groupViewHolder.groupName.setText(group.getName());
            if(data.getType() == 10004){
                groupViewHolder.content.setText(user.getNickname()+"加入了小组 #"+group.getName()+"#");
            }else{
                groupViewHolder.content.setText(user.getNickname()+"创建了小组 #"+group.getName()+"#");
            }

			// A group whose status equals 200 opens through the router at group/<id>; any other
			// status opens GroupReviewActivity with the id as the groupId extra.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(group.getStatus() == 200){
						Router.sharedRouter().open("group/"+group.get_id());
					}else{
						Intent intent = new Intent(activity, in.renvalio.Yuki.app.GroupReviewActivity.class);
						intent.putExtra("groupId", group.get_id());
						activity.startActivity(intent);
					}
				}
			});


		}else{

			// This branch never reuses convertView, so every row of these types costs a fresh
			// inflate; the holder is still set as the tag, and the picture and group branches then
			// see a foreign holder and inflate their own layout.
			holder = new ViewHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.comment_list_item, null);
			holder.commentText = (TextView)convertView.findViewById(R.id.commentText);
			holder.commentView = convertView.findViewById(R.id.commentView);
			holder.content = (TextView)convertView.findViewById(R.id.content);
			holder.diggText = (TextView)convertView.findViewById(R.id.diggText);
			holder.diggIcon = (ImageView)convertView.findViewById(R.id.diggIcon);
			holder.diggView = convertView.findViewById(R.id.diggView);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.userImage = (CircleImageView)convertView.findViewById(R.id.userImage);
			holder.userName = (TextView)convertView.findViewById(R.id.userName);
			holder.epModule = convertView.findViewById(R.id.epModule);
			holder.epName = (TextView)convertView.findViewById(R.id.epName);
			holder.epDesc = (TextView)convertView.findViewById(R.id.epDesc);
			holder.epImage = (ImageView)convertView.findViewById(R.id.epImage);
			holder.imageContainer = (LinearLayout)convertView.findViewById(R.id.imageContainer);


			// The prefix rides on the avatar view under the R.id.name tag key.
			holder.userImage.setTag(R.id.name, prefix);
			convertView.setTag(holder);

			User user = DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(data.getOwnerObject(), User.class);

			// Type 10002 rows are bound as a Topic.
			if(data.getType() == 10002) {
				final Topic topic = DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(data.getRelatedObject(), Topic.class);

				// 设置评论内容
				holder.content.setText(topic.getContent());
				if (topic.getContent().length() > CONTENT_LENGTH_LIMIT) {
					SpannableString detailstr = new SpannableString("...[详细]");
					URLSpan urlspan = new URLSpan("pudding://topic/"+topic.get_id());
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					detailstr.setSpan(urlspan, 0, detailstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.append(holder.content.getText().subSequence(0, CONTENT_LENGTH_LIMIT))
							.append(detailstr);
					holder.content.setText(ssb);
				}
				// After web URLs are linked, every URLSpan is swapped for a
				// NoUnderLineClickableSpan with the same URL, range and flags; the old span is
				// removed before the new one is set on that range.
				Linkify.addLinks(holder.content, Linkify.WEB_URLS);
				SpannableString commentSpan = new SpannableString(holder.content.getText());
				URLSpan[] spans = commentSpan.getSpans(0, commentSpan.length(), URLSpan.class);
				for (URLSpan span : spans) {
					int start = commentSpan.getSpanStart(span);
					int end = commentSpan.getSpanEnd(span);
					int flags = commentSpan.getSpanFlags(span);
					commentSpan.removeSpan(span);
					NoUnderLineClickableSpan myUrlSpan = new NoUnderLineClickableSpan(
							span.getURL());
					commentSpan.setSpan(myUrlSpan, start, end, flags);
				}
				holder.content.setText(commentSpan);
				holder.content.setLinkTextColor(activity.getResources().getColor(R.color.Orange));

				// 设置赞
				holder.diggText.setText(topic.getVoteCount() + "");

				// 设置评论数
				holder.commentText.setText(topic.getReplyCount() + "");
				// The icon's selected state is what the click handlers below read back to decide
				// between vote and unvote, rather than the Topic's own flag.
				holder.diggIcon.setSelected(topic.getVoted());

				// 设置赞的点击事件
				holder.diggView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 判断是否登录
						User user = DataReader.getInstance().getCurrentUser();
						// A logged-out tap records vote_not_login under TAG with the topic's group
						// id and shows the login reminder; the row is left unchanged.
						if (user == null) {
							TrackUtil.trackEvent(TAG, "vote_not_login", topic.getGroup().get_id(), 0);
							LoginReminderWindow.init(activity).show();
							return;
						} else {
							ImageView voteImageView = (ImageView) view.findViewById(R.id.diggIcon);
							TextView voteTextView = (TextView) view.findViewById(R.id.diggText);
							AbsApi<Topic> voteOrUnvoteApi;
							// Vote state comes from the icon and the count from the visible text,
							// which must parse as an integer as set above: a selected icon showing
							// 12 becomes unselected showing 11 and sends TopicUnvoteApi.
							if(voteImageView.isSelected()) {
								TrackUtil.trackEvent(TAG, "unvote", topic.getGroup().get_id(), 0);
								voteOrUnvoteApi = new TopicUnvoteApi(topic.get_id());
								int voteCount = Integer.parseInt(voteTextView.getText().toString());
								voteTextView.setText("" + (voteCount - 1));
								voteImageView.setSelected(false);
							}else{
								TrackUtil.trackEvent(TAG, "vote", topic.getGroup().get_id(), 0);
								voteOrUnvoteApi = new TopicVoteApi(topic.get_id());
								int voteCount = Integer.parseInt(voteTextView.getText().toString());
								voteTextView.setText("" + (voteCount + 1));
								voteImageView.setSelected(true);
							}
							NetworkMgr.getInstance().startSync(voteOrUnvoteApi);
						}
					}
				});
				// 设置发行时间
				if(topic.getGroup() != null){
					holder.time.setText(TimeUtils.format(topic.getInsertedTime()) + " 发表在#"+topic.getGroup().getName()+"#");
				}else{
					holder.time.setText(TimeUtils.format(topic.getInsertedTime()));
				}

				// 设置用户名
				holder.userName.setText(user.getNickname());

				if (user.getAvatar() != null) {
					int userImageViewSize = DensityUtil.dip2px(activity, 32);
					holder.userImage.setTag(R.id.userImage, user.get_id());
					AvatarLoader.getInstance().displayAvatar(user, holder.userImage, userImageViewSize);
				}

				// This second listener replaces the first on the same view, so taps on topic rows
				// run this one, which sends the same requests without tracking events.
				holder.diggView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 判断是否登录
						User user = DataReader.getInstance().getCurrentUser();
						if (user == null) {
							LoginReminderWindow.init(activity).show();
							return;
						} else {
							ImageView voteImageView = (ImageView) view.findViewById(R.id.diggIcon);
							TextView voteTextView = (TextView) view.findViewById(R.id.diggText);
							AbsApi<Topic> voteOrUnvoteApi;
							if(voteImageView.isSelected()) {
								voteOrUnvoteApi = new TopicUnvoteApi(topic.get_id());
								int voteCount = Integer.parseInt(voteTextView.getText().toString());
								voteTextView.setText("" + (voteCount - 1));
								voteImageView.setSelected(false);
							}else{
								voteOrUnvoteApi = new TopicVoteApi(topic.get_id());
								int voteCount = Integer.parseInt(voteTextView.getText().toString());
								voteTextView.setText("" + (voteCount + 1));
								voteImageView.setSelected(true);
							}
							NetworkMgr.getInstance().startSync(voteOrUnvoteApi);
						}
					}
				});

				// Images are laid out four per row: rowCount = (n + 3) / 4 rounds up, so 5 images
				// give two rows holding indices 0–3 and 4.
				if(topic.getImages() != null && topic.getImages().length != 0){
					holder.imageContainer.setVisibility(View.VISIBLE);
					holder.imageContainer.removeAllViews();
					int rowCount = (topic.getImages().length+3)/4;
					for(int i = 0; i < rowCount; i ++){
						LinearLayout rowLayout = new LinearLayout(activity);
						rowLayout.setOrientation(LinearLayout.HORIZONTAL);
						int screen_width = displaymetrics.widthPixels;
						int pictureViewWidth = (screen_width - DensityUtil.dip2px(activity, 20)) / 4;
						int pictureViewHeight = pictureViewWidth;
						LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pictureViewHeight);
						rowLayout.setLayoutParams(parentLayoutParams);
						// The bound min((i+1)*4, n) stops the last row at the final image.
						for(int j = i*4; j < Math.min((i+1)*4, topic.getImages().length); j ++){
							final ImageView image = new ImageView(activity);
							image.setBackgroundResource(R.color.PlaceholderBackground);
							// Each cell is the quarter-width side minus 20 px with 8 px margins,
							// showing the placeholder background until its image loads.
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pictureViewWidth-20, LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.width = pictureViewWidth-20;
							layoutParams.height = pictureViewHeight-20;
							layoutParams.setMargins(8, 8, 8, 8);
							image.setScaleType(ImageView.ScaleType.CENTER);
							String imgUrl = topic.getImages()[j].getUrl(pictureViewWidth-20, pictureViewHeight-20);
							ImageLoader.getInstance().displayImage(imgUrl, image, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									image.setScaleType(ImageView.ScaleType.CENTER_CROP);
								}
							});
							rowLayout.addView(image, layoutParams);
						}
						holder.imageContainer.addView(rowLayout);
					}
				}else{
					holder.imageContainer.setVisibility(View.GONE);
				}

			} else if (data.getType() == 10001) {
				// Type 10001 rows are bound as an EpComment, with an episode card below the text.
				final EpComment epComment = DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(data.getRelatedObject(), EpComment.class);

				holder.commentText.setText("" + epComment.getReplyCount());
				// Full-width hash signs are turned into ASCII '#' so tags written either way match
				// the tag pattern below.
				holder.content.setText(epComment.getContent().replace("＃", "#"));
				holder.diggText.setText("" + epComment.getVoteCount());
				holder.diggIcon.setSelected(epComment.isVoted());

				holder.time.setText(TimeUtils.format(epComment.getInsertedTime()));
				holder.userName.setText(user.getNickname());

				// The owner id is attached to the avatar only when the adapter was built with
				// isImageClickable true.
				if(isImageClickable){
					holder.userImage.setTag(R.id.userImage, user.get_id());
				}

				if (user.getAvatar() != null) {
					int userImageViewSize = DensityUtil.dip2px(activity, 32);
					AvatarLoader.getInstance().displayAvatar(user, holder.userImage, userImageViewSize);
				}

				String originalContent = holder.content.getText().toString();
				if(originalContent.contains("http://") || originalContent.contains("https://")){
					Linkify.addLinks(holder.content, Linkify.WEB_URLS);
				}
				if(!epComment.getContent().contains("/")){
					Pattern comment_pattern = Pattern.compile("#([^\\\\#|\\.]+)#");
					String comment_scheme = "pudding://comment/search/";
					Linkify.addLinks(holder.content, comment_pattern, comment_scheme);
				}
				SpannableStringBuilder ssb = new SpannableStringBuilder();

				if(epComment.getContent().length() > CONTENT_LENGTH_LIMIT){
					SpannableString detailstr = new SpannableString("...[详细]");
					URLSpan urlspan = new URLSpan("pudding://comment/"+epComment.get_id());
					detailstr.setSpan(urlspan, 0, detailstr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.append(holder.content.getText().subSequence(0, CONTENT_LENGTH_LIMIT))
							.append(detailstr);
				}else{
					ssb.append(holder.content.getText());
				}
				holder.content.setText(ssb);


				// remove old underline
				SpannableString commentSpan = new SpannableString(holder.content.getText());
				URLSpan[] spans = commentSpan.getSpans(0, commentSpan.length(), URLSpan.class);
				for(URLSpan span : spans) {
					int start = commentSpan.getSpanStart(span);
					int end = commentSpan.getSpanEnd(span);
					int flags = commentSpan.getSpanFlags(span);
					commentSpan.removeSpan(span);
					NoUnderLineClickableSpan myUrlSpan = new NoUnderLineClickableSpan(span.getURL());
					commentSpan.setSpan(myUrlSpan, start, end, flags);
				}
				holder.content.setText(commentSpan);
				// The orange link colour applies to every span here, including tag and detail
				// links.
				holder.content.setLinkTextColor(activity.getResources().getColor(R.color.Orange));

				holder.diggView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 判断是否登录
						User user = DataReader.getInstance().getCurrentUser();
						if (user == null) {
							LoginReminderWindow.init(activity).show();
							return;
						} else {
							ImageView voteImageView = (ImageView) view.findViewById(R.id.diggIcon);
							TextView voteTextView = (TextView) view.findViewById(R.id.diggText);
							AbsApi<CommentVote> voteOrUnvoteApi;
							// Same icon-and-text toggle as for topics, using the comment vote
							// APIs, and tracks vote.<id>.click or unvote.<id>.click under prefix.
							if(voteImageView.isSelected()) {
								voteOrUnvoteApi = new CommentUnvoteApi(epComment.get_id());
								int voteCount = Integer.parseInt(voteTextView.getText().toString());
								voteTextView.setText("" + (voteCount - 1));
								voteImageView.setSelected(false);
								TrackUtil.trackEvent(prefix, "unvote."+epComment.get_id()+".click");
							}else{
								voteOrUnvoteApi = new CommentVoteApi(epComment.get_id());
								int voteCount = Integer.parseInt(voteTextView.getText().toString());
								voteTextView.setText("" + (voteCount + 1));
								voteImageView.setSelected(true);
								TrackUtil.trackEvent(prefix, "vote."+epComment.get_id()+".click");
							}
							NetworkMgr.getInstance().startSync(voteOrUnvoteApi);
						}
					}
				});


				holder.epModule.setVisibility(View.VISIBLE);
				// A missing episode is replaced by an empty Episode so the card still binds
				// instead of failing on null.
				Episode ep = epComment.getEp() == null ? (new Episode()):epComment.getEp();

				holder.epName.setText(ep.getAnimeName() + " EP" + ep.getNumber());
				if(!TextUtils.isEmpty(ep.getAnimeImageUrl())){
					Image image = new Image();
					image.setUrl(ep.getAnimeImageUrl());
					// The episode image URL is sized from epImage's fixed layout width and height.
					int rippleWidth = holder.epImage.getLayoutParams().width;
					int rippleHeight = holder.epImage.getLayoutParams().height;
					holder.epImage.setScaleType(ImageView.ScaleType.CENTER);
					ImageLoader.getInstance().displayImage(image.getUrl(rippleWidth, rippleHeight), holder.epImage, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							holder.epImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
					});
				}
				// Category names are joined with ' / '; when null, the description keeps its
				// layout text.
				if(ep.getAnimeCategoryNames() != null ){
					holder.epDesc.setText(StringUtil.implode(ep.getAnimeCategoryNames(), " / "));
				}

				final Episode _ep = ep;
				// Tapping the episode card routes to anime/<animeId> and tracks ep.<id>.click
				// under prefix.
				holder.epModule.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Router.sharedRouter().open("anime/"+_ep.getAnimeId());
						TrackUtil.trackEvent(prefix, "ep."+epComment.get_id()+".click");
					}
				});

			}else if (data.getType() == 10001){
				final Group group = DeserializerUtils.DEFAULT_OBJECT_MAPPER.convertValue(data.getRelatedObject(), Group.class);
			}

		}


		return convertView;
	}

	/**
	 * Opens PictureListActivity with the tag id and title as the pictureTagId and naviTitle
	 * extras.
	 */
	private void jumpToPictureList(String pictureTagId, String naviTitle){
		Intent intent = new Intent(activity, PictureListActivity.class);
		intent.putExtra("pictureTagId", pictureTagId);
		intent.putExtra("naviTitle", naviTitle);
		activity.startActivity(intent);
	}

	/**
	 * Looks up every picture-row child once so recycled rows skip findViewById; the content link
	 * colour is set here because it is the same for every row.
	 */
	private PictureViewHolder createPictureViewHolder(View convertView){
		int orangeColor = YukiApplication.getInstance().getResources().getColor(R.color.Orange);
		PictureViewHolder pctHolder = new PictureViewHolder();
		pctHolder.userImage = (CircleImageView)convertView.findViewById(R.id.userImage);
		pctHolder.userName = (TextView)convertView.findViewById(R.id.userName);
		pctHolder.time = (TextView)convertView.findViewById(R.id.time);
		pctHolder.content = (TextView)convertView.findViewById(R.id.content);
		pctHolder.content.setLinkTextColor(orangeColor);

		pctHolder.diggText = (TextView)convertView.findViewById(R.id.diggText);
		pctHolder.diggView = convertView.findViewById(R.id.diggView);
		pctHolder.diggIcon = (ImageView)convertView.findViewById(R.id.diggIcon);
		pctHolder.commentText = (TextView)convertView.findViewById(R.id.commentText);
		pctHolder.commentView = convertView.findViewById(R.id.commentView);
		pctHolder.pictureImageView = (ImageView)convertView.findViewById(R.id.pictureImageView);
		pctHolder.emptyContentHolder = convertView.findViewById(R.id.emptyContentHolder);
		return pctHolder;
	}

	/**
	 * Arms or clears the tip directly; for lists of four or fewer rows an armed tip takes the last
	 * slot.
	 */
	public void setTipShown(boolean tipShown){
		isTipShown = tipShown;
	}

	/**
	 * Enables the day-old check at position 3 in getView.
	 */
	public void setFollowActivityList(boolean isFollowActivityList){
		this.isFollowActivityList = isFollowActivityList;
	}

	public void setGotoListener(View.OnClickListener gotoListener){
		this.gotoListener = gotoListener;
	}

	public void setTAG(String tag){
		this.TAG = tag;
	}

	/**
	 * Empty common base for the three holder kinds, which loadComment tells apart by instanceof on
	 * the view tag.
	 */
	private abstract class ActivityViewHolder {

	}

    private class GroupViewHolder extends ActivityViewHolder {
        CircleImageView userImage;
        TextView userName;
        TextView time;
        TextView followBtn;
        RoundImageView groupImage;
        TextView groupName;
        TextView content;
    }
	private class PictureViewHolder extends ActivityViewHolder {
		CircleImageView userImage;
		TextView userName;
		TextView time;
		TextView content;

		TextView diggText;
		View diggView;
		ImageView diggIcon;
		TextView commentText;
		View commentView;

		ImageView pictureImageView;
		View emptyContentHolder;
	}

	private class ViewHolder extends ActivityViewHolder {
		CircleImageView userImage;
		TextView userName;
		TextView time;
		TextView content;

		TextView diggText;
		View diggView;
		ImageView diggIcon;
		TextView commentText;
		View commentView;

		View epModule;
		ImageView epImage;
		TextView epName;
		TextView epDesc;

		LinearLayout imageContainer;
	}

	/**
	 * URLSpan that draws its link text without an underline by clearing the flag after the default
	 * styling.
	 */
	private class NounderlineURLSpan extends URLSpan{

		public NounderlineURLSpan(String url) {
			super(url);
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

}

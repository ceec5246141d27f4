/*
 * Binds a list of topic replies to list rows, each with avatar, nickname, time, linked content, an
 * optional quoted reply and a grid of image thumbnails. setListData swaps in the list and asks the
 * list to redraw. getView reuses rows through a ViewHolder kept as the row's tag. Screen metrics
 * are read once in the constructor and set the size of the image grid cells. A tap on a thumbnail
 * goes to the ReplyImageScanListener given through setImageScanListener, if one is set.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.TopicReply;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.NoUnderLineClickableSpan;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.CircleImageView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TopicReplyAdapter extends BaseAdapter implements IHHListAdapter<TopicReply> {
    private List<TopicReply> topicReplies;
    private Activity activity;
    /**
     * Filled once in the constructor. Its widthPixels sets every thumbnail row height and cell
     * size in getView.
     */
    private DisplayMetrics displayMetrics;
    private ReplyImageScanListener imageScanListener;

    private TouchImageAdapter viewPagerAdapter;


    public TopicReplyAdapter(Activity activity) {
        this.activity = activity;
        this.displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public List<TopicReply> getListData() {
        // When no list has been set, this returns a new empty list each time, so anything added to
        // it is not kept by the adapter.
        return topicReplies == null ? new ArrayList<TopicReply>() : topicReplies;
    }

    @Override
    public boolean setListData(List<TopicReply> data) {
        // The caller's list object itself is stored, so later changes to that list appear after
        // the next notifyDataSetChanged.
        topicReplies = data;
        this.notifyDataSetChanged();
        return false;
    }

    @Override
    public int getCount() {
        return topicReplies == null ? 0 : topicReplies.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null before any list is set; otherwise indexes the list directly.
        return topicReplies == null ? null : topicReplies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id names a slot, not a particular reply.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row inflates the layout and looks up its child views once, caching them in a
        // holder stored as the view's tag. Recycled rows read that holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.comment_reply_item, null);
            holder.userImage = (CircleImageView) convertView.findViewById(R.id.userImage);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.container = (LinearLayout) convertView.findViewById(R.id.itemContainer);
            holder.relatedReply = (TextView) convertView.findViewById(R.id.related_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Indexes the list directly, so it depends on a list being set, which getCount reports as
        // zero rows otherwise.
        final TopicReply topicReply = topicReplies.get(position);
        // For a missing or invalid reply, every field a recycled row may still hold is cleared and
        // its pending avatar load is cancelled. This keeps a previous reply's data from showing.
        if (topicReply == null || !topicReply.isValid()) {
            holder.userImage.setTag(R.id.userImage, null);
            ImageLoader.getInstance().cancelDisplayTask(holder.userImage);
            holder.userImage.setImageDrawable(null);
            holder.userImage.setOnClickListener(null);
            holder.userName.setText("");
            holder.time.setText("");
            holder.content.setText("");
            holder.relatedReply.setVisibility(View.GONE);
            holder.container.removeAllViews();
            holder.container.setVisibility(View.GONE);
            return convertView;
        }

        // The avatar view is tagged with the user id under the R.id.userImage key. The invalid
        // branch above resets this tag to null.
        holder.userImage.setTag(R.id.userImage, topicReply.getUser().get_id());
        // The placeholder is set before the avatar load starts, so a recycled row does not keep
        // showing the previous user's picture while it loads.
        holder.userImage.setImageResource(R.drawable.global_avatar);
        AvatarLoader.getInstance().displayAvatar(topicReply.getUser(), holder.userImage, 100);

        // Nicknames over 15 characters are cut to their first 15 plus "...". A 20-character name
        // shows as 18 characters.
        if (topicReply.getUser().getNickname().length() > 15) {
            String nickname = topicReply.getUser().getNickname().substring(0, 15) + "...";
            holder.userName.setText(nickname);
        } else {
            holder.userName.setText(topicReply.getUser().getNickname());
        }
        holder.time.setText(TimeUtils.format(topicReply.getInsertedTime()));
        holder.content.setText(topicReply.getContent());

        if (topicReply.getRelatedReply() != null) {
            // The quoted reply starts with "@nickname:". The whole prefix is one clickable span
            // pointing at the quoted author's user URI, and the quoted content follows as plain
            // text.
            SpannableString string = new SpannableString("@" + topicReply.getRelatedReply().getUser().getNickname() + ":");
            NoUnderLineClickableSpan span = new NoUnderLineClickableSpan("pudding://user/" + topicReply.getRelatedReply().getUserId());
            string.setSpan(span, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(string).append(topicReply.getRelatedReply().getContent());
            holder.relatedReply.setText(builder);
            holder.relatedReply.setLinkTextColor(activity.getResources().getColor(R.color.Orange));
            holder.relatedReply.setVisibility(View.VISIBLE);
        } else {
            holder.relatedReply.setVisibility(View.GONE);
        }

        // Web-link detection runs only when the text contains an explicit http or https scheme.
        // This mask form of addLinks removes existing URLSpans first, so it must run before the
        // hashtag pass or it would erase those links.
        if (holder.content.getText().toString().contains("http://") || holder.content.getText().toString().contains("https://")) {
            Linkify.addLinks(holder.content, Linkify.WEB_URLS);
        }
        if (!topicReply.getContent().contains("/")) {
            Pattern pattern = Pattern.compile("#([^\\\\#|.]+)#");
            String schema = "pudding://comment/search/";
            Linkify.addLinks(holder.content, pattern, schema);
        }


        //judge whether has related reply
        if (topicReply.getRelatedReply() != null) {
            //将content当前的文本重新包装为SpannableStringBuilder后设置回去
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(holder.content.getText());
            holder.content.setText(builder);
        }

        //将content中的URLSpan替换为无下划线的可点击span
        SpannableString comment = new SpannableString(holder.content.getText());
        // Every URLSpan from both link passes is swapped for a NoUnderLineClickableSpan with the
        // same URL, range and flags. This is done on a copy, which is then set back on the view.
        URLSpan spans[] = comment.getSpans(0, comment.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = comment.getSpanStart(span);
            int end = comment.getSpanEnd(span);
            int flags = comment.getSpanFlags(span);
            comment.removeSpan(span);
            URLSpan myUrlSpan = new NoUnderLineClickableSpan(span.getURL());
            comment.setSpan(myUrlSpan, start, end, flags);
        }
        holder.content.setText(comment);
        holder.content.setLinkTextColor(activity.getResources().getColor(R.color.Orange));



        // With no images the container is only hidden. Its old thumbnails are removed the next
        // time the row shows images.
        if (topicReply.getImages() == null || topicReply.getImages().length == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.container.removeAllViews();
            final LinearLayout linearLayout = holder.container;

            // This is the number of rows, ceil(n / 4). Five images give (5 + 3) / 4 = 2 rows: four
            // images, then one.
            int imageNum = (topicReply.getImages().length + 3) / 4;
            for (int i = 0; i < imageNum; ++i) {
                LinearLayout subContainer = new LinearLayout(activity);
                subContainer.setOrientation(LinearLayout.HORIZONTAL);
                // The usable width is the screen width minus 46dp. At 1080px with 46dp equal to
                // 138px, that leaves 942px, so each row is 235px high and each square cell is
                // 215px with 8px margins.
                int usefulWidth = displayMetrics.widthPixels - DensityUtil.dip2px(activity, 46.0F);
                subContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, usefulWidth/4));
                for (int j = i * 4; j < Math.min((i + 1) * 4, topicReply.getImages().length); j++) {
                    // The loop index is copied into a final variable so the click handler keeps
                    // this image's own position.
                    final int currentPosition = j;
                    final ImageView image = new ImageView(activity);
                    LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(usefulWidth/4-20, usefulWidth/4-20);
                    imageParam.setMargins(8, 8, 8, 8);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setBackgroundResource(R.color.PlaceholderBackground);
                    // Each image URL is requested at the cell's pixel size.
                    String url = topicReply.getImages()[j].getUrl(usefulWidth/4-20, usefulWidth/4-20);
                    ImageLoader.getInstance().displayImage(url, image);
                    subContainer.addView(image, imageParam);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Taps do nothing until a listener is set. The listener gets the whole
                            // container, the reply id, the tapped index and the reply's full image
                            // array.
                            if ( imageScanListener != null) {
                                imageScanListener.scanImage(linearLayout, topicReply.get_id(), currentPosition, topicReply.getImages());
                            }
                        }
                    });
                }
                holder.container.addView(subContainer);
            }
        }
        return convertView;
    }

    /**
     * Click handlers read this field when tapped, so setting or replacing it also affects rows
     * that are already bound.
     */
    public void setImageScanListener(ReplyImageScanListener imageScanListener) {
        this.imageScanListener = imageScanListener;
    }

    /**
     * Caches the child views found once per inflated row so recycled rows skip findViewById.
     */
    private class ViewHolder {
        CircleImageView userImage;
        TextView time;
        TextView userName;
        TextView content;
        TextView relatedReply;
        LinearLayout container;
    }
}

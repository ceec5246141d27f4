package in.renvalio.Yuki.app;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.TopicUnvoteApi;
import in.renvalio.Yuki.api.TopicVoteApi;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Topic;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.api.AbsApi;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a group's topic list: the text, the images in rows of four, the time, and the reply and
 * vote counts. A tap on an image goes to the image scan listener; a tap on the vote count votes
 * for the topic or takes the vote back (signed-in users), tracked under the TAG.
 */
public class TopicListAdapter extends BaseAdapter implements IHHListAdapter<Topic> {
    private final Activity activity;
    private final DisplayMetrics displayMetrics = new DisplayMetrics();
    private List<Topic> topics = new ArrayList<Topic>();
    private ReplyImageScanListener imageScanListener;
    private String TAG;

    public TopicListAdapter(Activity activity) {
        this.activity = activity;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @Override
    public List<Topic> getListData() {
        return topics;
    }

    @Override
    public boolean setListData(List<Topic> data) {
        topics = data == null ? new ArrayList<Topic>() : data;
        notifyDataSetChanged();
        return true;
    }

    public void setImageScanListener(ReplyImageScanListener imageScanListener) {
        this.imageScanListener = imageScanListener;
    }

    /**
     * The page name that the rows' tracking events are filed under.
     */
    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.element_topic, parent, false);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.imageContainer = (LinearLayout) convertView.findViewById(R.id.imageContainer);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.commentText = (TextView) convertView.findViewById(R.id.commentText);
            holder.diggView = convertView.findViewById(R.id.diggView);
            holder.diggIcon = (ImageView) convertView.findViewById(R.id.diggIcon);
            holder.diggText = (TextView) convertView.findViewById(R.id.diggText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Topic topic = topics.get(position);
        holder.content.setText(topic.getContent());
        holder.time.setText(TimeUtils.format(topic.getInsertedTime()));
        holder.commentText.setText(String.valueOf(topic.getReplyCount()));
        holder.diggText.setText(String.valueOf(topic.getVoteCount()));
        holder.diggIcon.setSelected(topic.getVoted());
        holder.diggView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vote(topic);
            }
        });
        bindImages(holder.imageContainer, topic);
        return convertView;
    }

    private void vote(Topic topic) {
        if (DataReader.getInstance().getCurrentUser() == null) {
            TrackUtil.trackEvent(TAG, "vote_not_login", topic.get_id(), 0);
            LoginReminderWindow.init(activity).show();
            return;
        }
        AbsApi<Topic> api;
        if (topic.getVoted()) {
            TrackUtil.trackEvent(TAG, "unvote", topic.get_id(), 0);
            api = new TopicUnvoteApi(topic.get_id());
            topic.setVoteCount(topic.getVoteCount() - 1);
        } else {
            TrackUtil.trackEvent(TAG, "vote", topic.get_id(), 0);
            api = new TopicVoteApi(topic.get_id());
            topic.setVoteCount(topic.getVoteCount() + 1);
        }
        topic.setVoted(!topic.getVoted());
        notifyDataSetChanged();
        NetworkMgr.getInstance().startSync(api);
    }

    /**
     * Square thumbnails, four to a row; row y, column x holds image 4y + x, which is how the image
     * viewer finds a thumbnail again.
     */
    private void bindImages(final LinearLayout imageContainer, final Topic topic) {
        imageContainer.removeAllViews();
        if (topic.getImages() == null || topic.getImages().length == 0) {
            imageContainer.setVisibility(View.GONE);
            return;
        }
        imageContainer.setVisibility(View.VISIBLE);
        int size = (displayMetrics.widthPixels - DensityUtil.dip2px(activity, 32)) / 4;
        int margin = DensityUtil.dip2px(activity, 2);
        for (int row = 0; row < (topic.getImages().length + 3) / 4; row++) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = row * 4; i < Math.min((row + 1) * 4, topic.getImages().length); i++) {
                final int index = i;
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundResource(R.color.PlaceholderBackground);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size - 2 * margin, size - 2 * margin);
                params.setMargins(margin, margin, margin, margin);
                rowLayout.addView(image, params);
                ImageLoader.getInstance().displayImage(topic.getImages()[i].getUrl(size, size), image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageScanListener != null) {
                            imageScanListener.scanImage(imageContainer, topic.get_id(), index, topic.getImages());
                        }
                    }
                });
            }
            imageContainer.addView(rowLayout);
        }
    }

    private static class ViewHolder {
        TextView content;
        LinearLayout imageContainer;
        TextView time;
        TextView commentText;
        View diggView;
        ImageView diggIcon;
        TextView diggText;
    }
}

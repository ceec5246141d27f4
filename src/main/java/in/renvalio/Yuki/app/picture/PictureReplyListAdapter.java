package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.PictureReply;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.AvatarLoader;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies of a picture: author, time and content.
 */
public class PictureReplyListAdapter extends BaseAdapter implements IHHListAdapter<PictureReply> {
    private final Activity activity;
    private final int avatarSize;
    private List<PictureReply> replies = new ArrayList<>();

    public PictureReplyListAdapter(Activity activity) {
        this.activity = activity;
        avatarSize = ScreenUtil.dp2px(36);
    }

    @Override
    public List<PictureReply> getListData() {
        return replies;
    }

    @Override
    public boolean setListData(List<PictureReply> data) {
        replies = data;
        notifyDataSetChanged();
        return true;
    }

    /**
     * Puts a reply just posted at the top.
     */
    public void insert(PictureReply reply) {
        replies.add(0, reply);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.element_picture_reply, parent, false);
        }
        PictureReply reply = replies.get(position);
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.avatarView);
        TextView nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
        User user = reply.getUser();
        avatarView.setImageResource(R.drawable.global_avatar);
        AvatarLoader.getInstance().displayAvatar(user, avatarView, avatarSize);
        nicknameView.setText(user == null ? "" : user.getNickname());
        ((TextView) convertView.findViewById(R.id.timeView)).setText(TimeUtils.format(reply.getInsertedTime()));
        ((TextView) convertView.findViewById(R.id.contentView)).setText(reply.getContent());
        return convertView;
    }
}

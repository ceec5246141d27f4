package in.renvalio.Yuki.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Notification;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the notification list: the text, how long ago it came and a dot while it is unread.
 */
public class NotificationListAdapter extends BaseAdapter implements IHHListAdapter<Notification> {
    private final Activity activity;
    private List<Notification> notifications;

    public NotificationListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Marks every loaded notification read, as the server does on mark_all_as_read.
     */
    public void readAll() {
        for (Notification notification : getListData()) {
            notification.setIsRead(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<Notification> getListData() {
        return notifications == null ? new ArrayList<Notification>() : notifications;
    }

    @Override
    public boolean setListData(List<Notification> data) {
        this.notifications = data;
        notifyDataSetChanged();
        return false;
    }

    @Override
    public int getCount() {
        return notifications == null ? 0 : notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications == null ? null : notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.element_notification, parent, false);
            holder = new ViewHolder();
            holder.unreadView = view.findViewById(R.id.unreadView);
            holder.contentView = (TextView) view.findViewById(R.id.contentView);
            holder.timeView = (TextView) view.findViewById(R.id.timeView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Notification notification = (Notification) getItem(position);
        holder.contentView.setText(notification.getContent());
        // A read notification is greyed out and loses its dot.
        holder.contentView.setEnabled(!notification.getIsRead());
        holder.unreadView.setVisibility(notification.getIsRead() ? View.INVISIBLE : View.VISIBLE);
        holder.timeView.setText(notification.getInsertedTime() > 0 ? TimeUtils.format(notification.getInsertedTime()) : "");
        return view;
    }

    private static class ViewHolder {
        View unreadView;
        TextView contentView;
        TextView timeView;
    }
}

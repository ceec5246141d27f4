package in.renvalio.Yuki.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.download.AnimeDownloadTaskInfo;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per anime with downloads: its cover, its name, how many episodes are downloaded and how
 * many are still on their way.
 */
public class MineDownloadedListAdapter extends BaseAdapter {
    private List<AnimeDownloadTaskInfo> listData = new ArrayList<AnimeDownloadTaskInfo>();

    public void setListData(List<AnimeDownloadTaskInfo> listData) {
        this.listData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) YukiApplication.getInstance()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.element_mine_downloaded, parent, false);
        }
        AnimeDownloadTaskInfo info = listData.get(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
        TextView titleView = (TextView) convertView.findViewById(R.id.titleView);
        TextView descriptionView = (TextView) convertView.findViewById(R.id.descriptionView);

        ImageLoader.getInstance().displayImage(info.getAnimeImage() == null ? null : info.getAnimeImage().getUrl(),
                imageView);
        titleView.setText(info.getAnimeName());

        int finished = 0;
        int unfinished = 0;
        long size = 0;
        for (VideoTaskInfo task : info.getVideoDownloadTaskInfos()) {
            if (task.getStatus() == VideoTaskInfo.STATUS_FINISHED) {
                finished++;
            } else {
                unfinished++;
            }
            size += task.getDownloadedSize();
        }
        String description = "已缓存 " + finished + " 集";
        if (unfinished > 0) {
            description += "，" + unfinished + " 集缓存中";
        }
        descriptionView.setText(description + "  " + VideoDownloadUtils.getReadableSize(size));
        return convertView;
    }
}

/*
 * Backs a list of downloaded or downloading anime episodes, one VideoTaskInfo per row. setListData
 * stores and sorts the tasks and copies them into a LocalVideoTaskInfoList, which is later handed
 * to the player so it can move between local episodes. getView binds each row: title, saved
 * playback position, status text and progress, plus an action button. That button either plays the
 * local files or sends a command with the videoId to VideoDownloadV2Service. In edit mode a delete
 * toggle replaces the action button; its selection is tracked by OnDeleteBtnPressedListener, which
 * must be set before any row is drawn.
 */
package in.renvalio.Yuki.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.VideoWatchApi;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.LocalVideoTaskInfoList;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.VideoPlayInfo;
import in.renvalio.Yuki.data.VideoSection;
import in.renvalio.Yuki.download.VideoDownloadUtils;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimeDownloadManagerListAdapter extends BaseAdapter implements IHHListAdapter<VideoTaskInfo> {
    private final Activity activity;
    /**
     * Null until setListData is first called; getCount, getItem and getListData each handle that
     * null case.
     */
    private List<VideoTaskInfo> videoTaskInfos;
    /**
     * Total episode count supplied by the owner through setEpCount; it is only passed on as an
     * extra to the episode screen and the player.
     */
    private int epCount;
    /**
     * Dereferenced unconditionally in every getView call, so it must be set before the list is
     * first drawn.
     */
    private OnDeleteBtnPressedListener mOnDeletePressedListener;
    /**
     * Parallel copy of the current task list in sorted order, sent whole to the player as the
     * "localinfos" extra.
     */
    private LocalVideoTaskInfoList localVideoTaskInfoList=new LocalVideoTaskInfoList();
    /**
     * Read on each bind to choose between the delete button and the action button. Changing it has
     * no effect until the list redraws.
     */
    private boolean inEditMode;
    public List<VideoTaskInfo> getvideoTaskInfos() {
        return videoTaskInfos;
    }

    public void setmOnDeletePressedListener(OnDeleteBtnPressedListener mOnDeletePressedListener) {
        this.mOnDeletePressedListener = mOnDeletePressedListener;
    }

    /**
     * Implemented by the owner, which keeps the set of rows marked for deletion. getView asks it
     * on every bind so recycled rows show the right selection.
     */
    public interface OnDeleteBtnPressedListener{
        public void onDeleteSelected(VideoTaskInfo info);
        public ArrayList<VideoTaskInfo> getDeletedvideoTaskInfos();
    }


    public boolean isInEditMode() {
        return inEditMode;
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
    }

    public AnimeDownloadManagerListAdapter(Activity mActivity) {
        this.activity = mActivity;
    }

    @Override
    public int getCount() {
        // An adapter with no data yet reports zero rows instead of failing.
        return videoTaskInfos == null ? 0 : videoTaskInfos.size();
    }

    public class ViewHolder {
        TextView titleTextView;
        TextView descriptionTextView;
        TextView sourceTextView;
        ProgressBar progressBar;
        TextView actionBtn;
        TextView lastRecordText;
        Button deleteBtn;

    }

    @Override
    public Object getItem(int position) {
        return videoTaskInfos == null ? null : videoTaskInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list is replaced or
        // re-sorted.
        return position;
    }

    @Override
    public List<VideoTaskInfo> getListData() {
        if (videoTaskInfos == null) {
            return new ArrayList<VideoTaskInfo>();
        }
        return videoTaskInfos;
    }



    @Override
    public boolean setListData(List<VideoTaskInfo> data) {
        Boolean isEnd = false;
        if (data != null && videoTaskInfos != null) {
            isEnd = data.size() == videoTaskInfos.size();
        }
        videoTaskInfos = data;
        Collections.sort(videoTaskInfos);
        // The local copy below is rebuilt after the redraw request; both run on the calling thread
        // before any row is drawn.
        this.notifyDataSetChanged();
        if (data!=null&&data.size()>0) {
            // The local list is created on first use and then cleared and refilled, so the player
            // always gets the same sorted order as the rows.
            if (localVideoTaskInfoList.getLocalInfos()==null)
                localVideoTaskInfoList.setLocalInfos(new ArrayList<VideoTaskInfo>());
            else localVideoTaskInfoList.getLocalInfos().clear();
            for (VideoTaskInfo videoTaskInfo:data
                    ) {
                localVideoTaskInfoList.getLocalInfos().add(videoTaskInfo);
            }
        }

        return isEnd;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The application context is used for the inflater, toasts and service starts; activity is
        // used only for resources and for starting activities.
        final Context context = YukiApplication.getInstance();
        LayoutInflater vi = (LayoutInflater) YukiApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;
        if (convertView == null) {
            convertView = vi.inflate(R.layout.element_anime_download, null);
            holder = new ViewHolder();
            holder.deleteBtn=(Button)convertView.findViewById(R.id.deleteBtn);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.descriptionTextView = (TextView) convertView.findViewById(R.id.descriptionTextView);
            holder.sourceTextView = (TextView) convertView.findViewById(R.id.sourceTextView);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.actionBtn = (TextView) convertView.findViewById(R.id.actionBtn);
            holder.lastRecordText=(TextView)convertView.findViewById(R.id.lastRecordText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoTaskInfo videoDownloadTaskInfo = (VideoTaskInfo) getItem(position);

        // Kept final because the play click handler reuses it in the player title.
        final String epTitle = "第 " + videoDownloadTaskInfo.getEpNumber() + " 话";
        holder.titleTextView.setText(epTitle);


       // Saved playback position for this episode, keyed by animeId and episode number. The stored
       // data is cast to Long and treated as milliseconds.
       CachedData lastRecordTimeData=CachedData.readFromDatabase("VideoPlayer.PlayProgress" + videoDownloadTaskInfo.getAnimeId() + "-" + videoDownloadTaskInfo.getEpNumber());
        // Cleared first so a recycled row does not keep the previous episode's position when this
        // one has none.
        holder.lastRecordText.setText("");
        if (lastRecordTimeData!=null){
            long lastRecordTime=(Long)lastRecordTimeData.getData();
            String adf=TimeUtils.millisToTimeString(lastRecordTime);
            // If the millis cannot be turned into text, the label stays empty.
            if (adf!=null){
                holder.lastRecordText.setText("观看到"+TimeUtils.millisToTimeString(lastRecordTime));
            }
        }

        holder.sourceTextView.setText(videoDownloadTaskInfo.getSourceDescription());
        // Status text for finished, paused, downloading and failed shows downloaded and total
        // sizes; preparing shows only a message. Any other status falls to the last branch.
        if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_FINISHED) {
            holder.descriptionTextView.setText("已缓存: " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        } else if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_PAUSED) {
            holder.descriptionTextView.setText("等待中: " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        } else if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_DOWNLOADING) {
            holder.descriptionTextView.setText("缓存中: " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        } else if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_PREPARING) {
            holder.descriptionTextView.setText("正在获取下载地址...");
        } else if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_FAILED) {
            holder.descriptionTextView.setText("下载失败" + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        } else {
            holder.descriptionTextView.setText("等待下载开始: " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getDownloadedSize()) + " / " + VideoDownloadUtils.getReadableSize(videoDownloadTaskInfo.getTotalSize()));
        }
        // A zero total size is checked before dividing. The product is done in long so large byte
        // counts do not overflow; e.g. 50,000,000 of 200,000,000 bytes gives 100 * 50,000,000 /
        // 200,000,000 = 25.
        if (videoDownloadTaskInfo.getTotalSize() == 0){
            holder.progressBar.setProgress(0);
        } else {
            holder.progressBar.setProgress(
                    (int)(100L * videoDownloadTaskInfo.getDownloadedSize() / videoDownloadTaskInfo.getTotalSize()));
        }

        // Button and bar style follow status: finished shows play, paused shows start, failed
        // shows retry with a red background, and every other status shows pause with the active
        // bar.
        if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_FINISHED) {
            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_states));
            holder.actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_list_btn_play, 0, 0, 0);
            holder.actionBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_btn_bg));
            holder.actionBtn.setText("播放");
        } else if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_PAUSED) {
            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_disable));
            holder.actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anime_footer_btn_download, 0, 0, 0);
            holder.actionBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_btn_bg));
            holder.actionBtn.setText("开始");
        } else if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_FAILED) {
            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_disable));
            holder.actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_list_btn_tautology, 0, 0, 0);
            holder.actionBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.red_btn_bg));
            holder.actionBtn.setText("重试");
        } else {
            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_states));
            holder.actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_list_btn_stop, 0, 0, 0);
            holder.actionBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.light_btn_bg));
            holder.actionBtn.setText("暂停");
        }

        // Tapping the row body opens the episode screen for this task. Listeners are replaced on
        // each bind, and each captures this position's task.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AnimeEpisodeActivity.class);
                intent.putExtra("animeId", videoDownloadTaskInfo.getAnimeId());
                intent.putExtra("epNumber", videoDownloadTaskInfo.getEpNumber());
                intent.putExtra("epCount", epCount);
                intent.putExtra("animeName", videoDownloadTaskInfo.getAnimeName());
                activity.startActivity(intent);
            }
        });

        holder.actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the task's status at click time, not the label on the button.
                if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_FINISHED) {
                    TrackUtil.trackEvent("anime_download_manage", "ep.state_play");
                    List<String> localFilePaths = videoDownloadTaskInfo.getFilePathList();
                    // A finished task with no file paths is treated as a broken download and only
                    // shows a toast.
                    if (localFilePaths != null && localFilePaths.size() != 0) {
                        VideoPlayInfo playIngo = new VideoPlayInfo();
                        playIngo.setVideoId(videoDownloadTaskInfo.getVideoId());
                        playIngo.setVideoPageUrl(videoDownloadTaskInfo.getVideoPlayInfo().getVideoPageUrl());
                        // Builds one VideoSection per local file, in path order. The duration at
                        // each index is read from getSectionTaskInfos, so that list must have at
                        // least as many entries as there are file paths.
                        playIngo.setSections(new VideoSection[localFilePaths.size()]);
                        for (int index = 0; index < localFilePaths.size(); index++) {
                            playIngo.getSections()[index] = new VideoSection();
                            playIngo.getSections()[index].
                                    setVideoUrl(localFilePaths.get(index));
                            playIngo.getSections()[index].
                                    setDuration(videoDownloadTaskInfo.getSectionTaskInfos().get(index).getDuration());
                        }
                        Intent intent = new Intent(context, VideoVitamioPlayerActivity.class);
                        intent.putExtra("videoPlayInfo", playIngo);
                        intent.putExtra("playLocalFile", true);
                        Log.i("devuser",localVideoTaskInfoList.getLocalInfos().size()+","+epCount);
                        intent.putExtra("localinfos",localVideoTaskInfoList);
                        intent.putExtra("epCount",epCount);
                        intent.putExtra("epNumber",videoDownloadTaskInfo.getEpNumber());
                        intent.putExtra("source","local");
                        intent.putExtra("animeId",videoDownloadTaskInfo.getAnimeId());
                        intent.putExtra("title",videoDownloadTaskInfo.getAnimeName()+" "+epTitle);
                        // The player is started for a result with request code START_PLAYER_CODE.
                        // It also gets the whole local list and epCount, so it can move to other
                        // downloaded episodes.
                        activity.startActivityForResult(intent,IntentKeyConstants.START_PLAYER_CODE);

                        // After the player starts, a watch request for the videoId is sent and the
                        // episode is saved as watched under "Anime.Watched" plus animeId and
                        // episode number.
                        VideoWatchApi videoWatchApi=new VideoWatchApi(videoDownloadTaskInfo.getVideoId());
                        NetworkMgr.getInstance().startSync(videoWatchApi);
                        // mark the episode as watched
                        CachedData animeWatchedCache=new CachedData();
                        animeWatchedCache.setData(true);
                        animeWatchedCache.setUpdatedAt(System.currentTimeMillis());
                        DataMgr.getInstance().updateSetting(
                                new Setting("Anime.Watched"+videoDownloadTaskInfo.getAnimeId()+"-"+ videoDownloadTaskInfo.getEpNumber()
                                        ,animeWatchedCache
                                ));

                    } else {
                        Toast.makeText(context, "下载文件损坏，请重新尝试下载。", Toast.LENGTH_LONG).show();
                    }
                } else if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_PAUSED) {
                    TrackUtil.trackEvent("anime_download_manage", "ep.state_start");
                    Intent intent = new Intent(context, VideoDownloadV2Service.class);
                    // Sends command 5 with the videoId to the download service. The button and bar
                    // are restyled at once, before the service reports a new status; the next
                    // rebind redraws them from the task's real status.
                    intent.putExtra("command", 5);
                    intent.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                    context.startService(intent);
                    holder.actionBtn.setText("暂停");
                    holder.actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_list_btn_stop, 0, 0, 0);
                    holder.actionBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.light_btn_bg));
                    holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_states));

                } else if (videoDownloadTaskInfo.getStatus() == VideoTaskInfo.STATUS_FAILED) {
                    TrackUtil.trackEvent("anime_download_manage", "ep.state_start");
                    Intent intent = new Intent(context, VideoDownloadV2Service.class);
                    // Sends command 15 with the videoId. The row then shows the start label and
                    // the disabled bar until the status is redrawn.
                    intent.putExtra("command", 15);
                    intent.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                    context.startService(intent);
                    holder.actionBtn.setText("开始");
                    holder.actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anime_footer_btn_download, 0, 0, 0);
                    holder.actionBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_btn_bg));
                    holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_disable));
                } else {
                    TrackUtil.trackEvent("anime_download_manage", "ep.state_pause");
                    Intent intent = new Intent(context, VideoDownloadV2Service.class);
                    // Reached for downloading, preparing and any other status. Sends command 4 and
                    // shows the start label straight away.
                    intent.putExtra("command", 4);
                    intent.putExtra("videoId", videoDownloadTaskInfo.getVideoId());
                    context.startService(intent);
                    holder.actionBtn.setText("开始");
                    holder.actionBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anime_footer_btn_download, 0, 0, 0);
                    holder.actionBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_btn_bg));
                    holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.progress_bar_disable));
                }

            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is told first; the button's selected state is then flipped locally
                // so the row updates without a redraw.
                mOnDeletePressedListener.onDeleteSelected(videoDownloadTaskInfo);
                    holder.deleteBtn.setSelected(!holder.deleteBtn.isSelected());
            }

        });
        // Selection is recomputed from the listener's list on each bind, because a recycled button
        // may carry another row's state. contains relies on VideoTaskInfo equality.
        if (mOnDeletePressedListener.getDeletedvideoTaskInfos().contains(videoDownloadTaskInfo)){
            holder.deleteBtn.setSelected(true);
        }else{
            holder.deleteBtn.setSelected(false);
        }
        // Edit mode hides the action button and shows the delete toggle; normal mode does the
        // reverse, so only one of them is visible at a time.
        if (inEditMode){
            holder.deleteBtn.setVisibility(View.VISIBLE);
            holder.actionBtn.setVisibility(View.GONE);
        }else{
            holder.deleteBtn.setVisibility(View.GONE);
            holder.actionBtn.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public int getEpCount() {
        return epCount;
    }

    public void setEpCount(int epCount) {
        // Should be set before rows are clicked, because click handlers read the field at click
        // time.
        this.epCount = epCount;
    }
}

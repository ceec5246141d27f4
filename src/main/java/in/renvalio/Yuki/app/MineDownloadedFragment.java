/*
 * Shows downloaded and downloading videos as one row per anime, and opens the per-anime download
 * manager screen when a row is tapped. onStart pulls every task from VideoDownloadMgr, groups them
 * by anime id into animeDownloadTaskInfos and starts a one-second loop that hands that same list
 * to the adapter, and onStop cancels that loop. Between onResume and onPause the fragment listens
 * to the manager. Each progress callback replaces a task object inside animeDownloadTaskInfos, so
 * the next tick draws it.
 */
package in.renvalio.Yuki.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.download.AnimeDownloadTaskInfo;
import in.renvalio.Yuki.download.VideoDownloadManagerListener;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.TrackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineDownloadedFragment extends BaseFragment implements VideoDownloadManagerListener {
    private ListView listView;
    private MineDownloadedListAdapter adapter;

    /**
     * Rebuilt on each onStart and read by both the refresh loop and the progress callback, which
     * relies on onStart having run first; the lifecycle ensures that before onResume registers the
     * listener.
     */
    private List<AnimeDownloadTaskInfo> animeDownloadTaskInfos;

    /**
     * Created in onStart on the thread that runs it, so the refresh runnable runs on that thread's
     * looper.
     */
    private Handler handler;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        TrackUtil.trackPageView("mine");

        View view = inflater.inflate(R.layout.fragment_mine_watched, null);

        listView = (ListView) view.findViewById(R.id.listView);
        listView.setSelector(R.drawable.list_selector);

        adapter = new MineDownloadedListAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrackUtil.trackEvent("mine", "anime.download_manager.click");

                // The item is one of the grouped AnimeDownloadTaskInfo rows that onStart handed to
                // the adapter.
                AnimeDownloadTaskInfo animeDownloadTaskInfo = (AnimeDownloadTaskInfo) listView.getItemAtPosition(position);

                Intent intent = new Intent(YukiApplication.getInstance(), AnimeDownloadManagerActivity.class);
                // The target activity gets the anime name and id as extras under these two keys.
                intent.putExtra("naviTitle", animeDownloadTaskInfo.getAnimeName() );
                intent.putExtra("animeId", animeDownloadTaskInfo.getAnimeId() );
                startActivity(intent);
            }
        });

        return view;
    }

    public void onStart() {
        super.onStart();

        Context context = YukiApplication.getInstance();
        List<VideoTaskInfo> allVideoDownloadTaskInfos = VideoDownloadMgr.getInstance(context).getAllTaskInfos();
        // Keyed by anime id, so each anime gets one entry: tasks A/ep1, B/ep1, A/ep2 give two
        // entries, A holding two tasks in the order the manager listed them and B holding one.
        HashMap<String, AnimeDownloadTaskInfo> animeDownloadTaskInfoHashMap = new HashMap<String, AnimeDownloadTaskInfo>();

        for (VideoTaskInfo videoDownloadTaskInfo : allVideoDownloadTaskInfos) {
            String animeId = videoDownloadTaskInfo.getAnimeId();
            String animeName = videoDownloadTaskInfo.getAnimeName();
            String animeImageUrl = videoDownloadTaskInfo.getAnimeImageUrl();
            Image animeImage = new Image();
            animeImage.setUrl(animeImageUrl);

            // Name and image come from the first task seen for an anime, and later tasks only add
            // to its list.
            if (!animeDownloadTaskInfoHashMap.containsKey(animeId)) {
                AnimeDownloadTaskInfo animeDownloadTaskInfo = new AnimeDownloadTaskInfo();
                animeDownloadTaskInfo.setAnimeId(animeId);
                animeDownloadTaskInfo.setAnimeName(animeName);
                animeDownloadTaskInfo.setAnimeImage(animeImage);
                animeDownloadTaskInfoHashMap.put(animeId, animeDownloadTaskInfo);
            }

            AnimeDownloadTaskInfo animeDownloadTaskInfo = animeDownloadTaskInfoHashMap.get(animeId);
            animeDownloadTaskInfo.getVideoDownloadTaskInfos().add(videoDownloadTaskInfo);
        }

        // HashMap.values has no defined order, so row order need not follow the task order or the
        // ids.
        animeDownloadTaskInfos = new ArrayList<AnimeDownloadTaskInfo>();
        for (AnimeDownloadTaskInfo animeDownloadTaskInfo : animeDownloadTaskInfoHashMap.values()) {
            animeDownloadTaskInfos.add(animeDownloadTaskInfo);
        }

        adapter.setListData(animeDownloadTaskInfos);

        // Refresh the list every second to show download progress
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The next tick is scheduled before the refresh, so the loop keeps going once a
                // second until onStop clears the handler.
                handler.postDelayed(this, 1000);
                adapter.setListData(animeDownloadTaskInfos);
            }
        });
    }

    public void onStop() {
        super.onStop();

        // A null token removes every pending callback and message on this handler, which stops the
        // self-rescheduling refresh runnable.
        handler.removeCallbacksAndMessages(null);
    }

    public void onResume() {
        super.onResume();

        Context context = YukiApplication.getInstance();
        // Progress updates arrive only between onResume and onPause. While the fragment is started
        // but paused, the loop keeps redrawing the last known data.
        VideoDownloadMgr.getInstance(context).addListener(this);
    }

    public void onPause() {
        super.onPause();

        Context context = YukiApplication.getInstance();
        VideoDownloadMgr.getInstance(context).removeListener(this);
    }

    @Override
    public void onVideoDownloadTaskProgressChanged(VideoTaskInfo downloadTaskInfo) {
        Log.i("light", "onVideoDownloadTaskProgressChanged: " + downloadTaskInfo.getAnimeName() + "," + downloadTaskInfo.getEpNumber() + "," + downloadTaskInfo.getPath() + "," + downloadTaskInfo.getTotalSize() + "," + downloadTaskInfo.getDownloadedSize() );

        // Swaps in the new task instance for the matching entry. Matching uses equals, so it
        // relies on how VideoTaskInfo defines equality (same video id).
        for (AnimeDownloadTaskInfo animeDownloadTaskInfo : animeDownloadTaskInfos) {
            // Only the row with the same anime id is searched. The break leaves the inner loop
            // right after the swap, and the outer loop goes on through the other rows, which
            // cannot match.
            if (animeDownloadTaskInfo.getAnimeId().equals(downloadTaskInfo.getAnimeId())) {
                for (VideoTaskInfo aVideoDownloadTaskInfo : animeDownloadTaskInfo.getVideoDownloadTaskInfos()) {
                    if (aVideoDownloadTaskInfo.equals(downloadTaskInfo)) {
                        // indexOf also matches with equals, so it finds the first equal entry in
                        // the list.
                        Integer index = animeDownloadTaskInfo.getVideoDownloadTaskInfos().indexOf(aVideoDownloadTaskInfo);
                        animeDownloadTaskInfo.getVideoDownloadTaskInfos().set(index, downloadTaskInfo);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Finished, canceled and error events change nothing here; the grouped list changes only when
     * onStart rebuilds it.
     */
    @Override
    public void onVideoDownloadTaskFinished(VideoTaskInfo downloadTaskInfo) {
    }

    @Override
    public void onVideoDownloadTaskCanceled(VideoTaskInfo downloadTaskInfo) {
    }

    @Override
    public void onVideoDownloadTaskError(VideoTaskInfo downloadTaskInfo, String reason) {
    }

    @Override
    public void onDownloadManagerError(String reason) {
    }
}

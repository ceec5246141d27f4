/*
 * Shows the downloaded and downloading episodes of one anime and lets the user select and delete
 * them, plus an optional survey prompt. onCreate copies the download manager's tasks for the
 * intent's anime id into animeDownloadTaskInfo. That list is shared by the adapter, the delete
 * button, the download callbacks and a refresh loop that re-feeds it to the adapter every second.
 * Edit mode swaps the footer and detaches the download listener while the user picks tasks. The
 * survey part reads two per-version cached values in onCreate, fetches a config, and in
 * onApiCallFinished shows a dialog and records that it was shown.
 */
package in.renvalio.Yuki.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.NPSConfig;
import in.renvalio.Yuki.api.NPSConfigApi;
import in.renvalio.Yuki.apiv2.AnimeAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.download.AnimeDownloadTaskInfo;
import in.renvalio.Yuki.download.VideoDownloadManagerListener;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.RemarkReminderWindow;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AnimeDownloadManagerActivity extends BaseActivity
        implements AnimeDownloadManagerListAdapter.OnDeleteBtnPressedListener, VideoDownloadManagerListener, NetworkMgr.OnApiCallFinishedListener {

    /**
     * Anime id taken from the intent extra "animeId"; it filters the manager's tasks and the
     * download callbacks.
     */
    private String animeId;
    /**
     * Prefix shared by the page view and every tracking event sent from this screen.
     */
    private String prefix = "anime_download_manage";

    /**
     * Holds this anime's name, image and task list; every list change on the screen goes through
     * its getVideoDownloadTaskInfos list.
     */
    private AnimeDownloadTaskInfo animeDownloadTaskInfo;
    /**
     * Creates the selection list on first use, so callers through this getter never get null,
     * unlike direct reads of the field.
     */
    @Override
    public ArrayList<VideoTaskInfo> getDeletedvideoTaskInfos() {
        if (deletedVideoDownloadTaskInfos == null) {
            deletedVideoDownloadTaskInfos = new ArrayList<VideoTaskInfo>();
        }
        return deletedVideoDownloadTaskInfos;
    }
    /**
     * Tasks currently selected for deletion; stays null until the getter or select-all creates it,
     * and is replaced by an empty list after each deletion.
     */
    private ArrayList<VideoTaskInfo> deletedVideoDownloadTaskInfos;
    private AnimeDownloadManagerListAdapter adapter;
    private Button deleteAllBtn;
    private ListView listView;

    /**
     * On-air episode number from loadUserAnime; it stays 0 until that call succeeds.
     */
    private int epCount;


    /*For NPS*/
    private NPSConfigApi npsConfigApi;
    private AlertDialog shareDialog;
    /**
     * Survey link, set from the NPS config just before showShareDialog opens the dialog that uses
     * it.
     */
    private String url;
    /**
     * Runs the one-second refresh loop set up at the end of onCreate; onDestroy clears it.
     */
    private Handler handler;
    /**
     * The which values follow the item order built in showShareDialog: 0 opens the survey url, 1
     * closes the dialog.
     */
    private DialogInterface.OnClickListener onDialogSelect = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    YukiApplication.getInstance().openUrl(url);
                    break;
                case 1:
                    shareDialog.dismiss();
                default:
                    break;
            }
        }
    };
    /**
     * Wraps data in a CachedData stamped with the current time and saves it under key; with null
     * data only the timestamp is set before saving.
     */
    private void updateData(final Object data, String key) {
        CachedData userData = new CachedData();
        if (data != null) {
            userData.setData(data);
        }
        userData.setUpdatedAt(System.currentTimeMillis());
        userData.save(DataMgr.getInstance(), key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Context context = YukiApplication.getInstance();
        // Both keys end with the app version, so each version keeps its own counter and shown
        // flag. The config is fetched only when the shown flag is not 1 and the counter is at
        // least 3, e.g. counter 3 with no flag fetches, while a flag of 1 skips it.
        CachedData nps = CachedData.readFromDatabase("Download.NPS.shallow" + getString(R.string.AppVersion));
        CachedData npsShow =CachedData.readFromDatabase("Download.NPS.shallow.show" + getString(R.string.AppVersion));
        if (!(npsShow != null && (Integer) npsShow.getData() == 1)) {
            if (nps != null && (Integer) nps.getData() >= 3) {
                npsConfigApi = new NPSConfigApi();
                NetworkMgr.getInstance().startSync(npsConfigApi);
                NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
            }
        }

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_anime_download_manager);

        TrackUtil.trackPageView(prefix);
        // The extras bundle is read without a null check, so the launching intent must carry it.
        Bundle bundle = getIntent().getExtras();
        animeId = (String) bundle.get("animeId");
        String naviTitle = (String) bundle.get("naviTitle");

        ImageView naviBackBtn = (ImageView) findViewById(R.id.naviBackBtn);
        naviBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (naviTitle != null) {
            TextView naviTextView = (TextView) findViewById(R.id.naviTextView);
            naviTextView.setText(naviTitle);
        }

        // The right button toggles edit mode. Entering it removes this activity as a download
        // listener, so progress callbacks stop replacing list entries while the user selects;
        // leaving it re-adds the listener. Each switch also swaps the footer between the anime
        // entrance and the select/delete buttons.
        final TextView rightBtn = (TextView) findViewById(R.id.naviRightBtn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("编辑");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onCreate assigns the adapter before the button can be tapped, so this branch
                // only covers a missing adapter.
                if (adapter == null) {
                    adapter = new AnimeDownloadManagerListAdapter(AnimeDownloadManagerActivity.this);
                }
                if (adapter.isInEditMode() == false) {
                    TrackUtil.trackEvent(prefix, "ep.delete_enter");
                    VideoDownloadMgr.getInstance(context).removeListener(AnimeDownloadManagerActivity.this);
                    rightBtn.setText("完成");
                    adapter.setInEditMode(true);
                    ((LinearLayout) findViewById(R.id.footerEntrance)).setVisibility(View.GONE);
                    ((LinearLayout) findViewById(R.id.footerBtn)).setVisibility(View.VISIBLE);

                }
                else {
                    TrackUtil.trackEvent(prefix, "ep.delete_done");
                    VideoDownloadMgr.getInstance(context).addListener(AnimeDownloadManagerActivity.this);
                    rightBtn.setText("编辑");
                    adapter.setInEditMode(false);
                    ((LinearLayout) findViewById(R.id.footerEntrance)).setVisibility(View.VISIBLE);
                    ((LinearLayout) findViewById(R.id.footerBtn)).setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });

        LinearLayout footerEntrance = (LinearLayout) findViewById(R.id.footerEntrance);
        footerEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.trackEvent(prefix, "anime.enter.btn.click");
                // Opens the anime's own page through the shared router with the route
                // "anime/<id>".
                String url = "anime/" + animeId;
                Router.sharedRouter().open(url);
            }
        });

        animeDownloadTaskInfo = new AnimeDownloadTaskInfo();
        animeDownloadTaskInfo.setAnimeId(animeId);


        // Keeps only tasks whose anime id matches, in the manager's order. Name and image come
        // from the first match. With no match, both stay null and the list stays empty.
        List<VideoTaskInfo> allVideoDownloadTaskInfos = VideoDownloadMgr.getInstance(context).getAllTaskInfos();
        for (VideoTaskInfo videoDownloadTaskInfo: allVideoDownloadTaskInfos) {
            if (videoDownloadTaskInfo.getAnimeId().equals(animeId)) {
                if (animeDownloadTaskInfo.getAnimeName() == null) {
                    String animeName = videoDownloadTaskInfo.getAnimeName();
                    animeDownloadTaskInfo.setAnimeName(animeName);
                }
                if (animeDownloadTaskInfo.getAnimeImage() == null) {
                    String animeImageUrl = videoDownloadTaskInfo.getAnimeImageUrl();
                    Image animeImage = new Image();
                    animeImage.setUrl(animeImageUrl);
                    animeDownloadTaskInfo.setAnimeImage(animeImage);
                }
                animeDownloadTaskInfo.getVideoDownloadTaskInfos().add(videoDownloadTaskInfo);
            }
        }
        // The image URL is requested at the view's layout width and height; with no image the
        // loader gets a null URL.
        RoundImageView imageView = (RoundImageView) findViewById(R.id.imageView);
        String imageUrl = null;
        Image image = animeDownloadTaskInfo.getAnimeImage();
        if (image != null) {
            int width = imageView.getLayoutParams().width;
            int height = imageView.getLayoutParams().height;
            imageUrl = image.getUrl(width, height);
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUrl, imageView);

        TextView titleView = (TextView) findViewById(R.id.titleView);
        titleView.setText(animeDownloadTaskInfo.getAnimeName());

        // Select-all toggle. When already selected it clears the selection; otherwise it replaces
        // the selection with every task the adapter holds. Both paths then redraw the list and
        // refresh the delete button's label.
        final Button allSelectedBtn = (Button) findViewById(R.id.chooseAllBtn);
        allSelectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allSelectedBtn.isSelected()) {
                    allSelectedBtn.setSelected(false);
                    allSelectedBtn.setText("全选");
                    deletedVideoDownloadTaskInfos.clear();

                    TrackUtil.trackEvent(prefix, "ep.delete_all");
                }
                else {
                    allSelectedBtn.setSelected(true);
                    allSelectedBtn.setText("全部取消");
                    if(deletedVideoDownloadTaskInfos==null){
                        deletedVideoDownloadTaskInfos=new ArrayList<VideoTaskInfo>();
                    }
                    if(deletedVideoDownloadTaskInfos!=null&&adapter!=null){
                        deletedVideoDownloadTaskInfos.clear();
                        deletedVideoDownloadTaskInfos.addAll(adapter.getvideoTaskInfos());
                    }
                }
                adapter.notifyDataSetChanged();
                setupDeleteBtn();
                VideoDownloadMgr.getInstance(getApplicationContext()).setMemoryEnough(true);

            }
        });

        // For each selected task this starts VideoDownloadV2Service with command 6 and the task's
        // video id, then drops the task from the shared list. After the loop the adapter is given
        // the shortened list.
        deleteAllBtn = (Button) findViewById(R.id.deleteAllBtn);
        deleteAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deletedVideoDownloadTaskInfos != null) {
                    for (VideoTaskInfo videoTaskInfo: deletedVideoDownloadTaskInfos) {
                        {
                            Intent intent = new Intent(AnimeDownloadManagerActivity.this, VideoDownloadV2Service.class);
                            intent.putExtra("command", 6);
                            intent.putExtra("videoId", videoTaskInfo.getVideoId());
                            AnimeDownloadManagerActivity.this.startService(intent);
                            animeDownloadTaskInfo.getVideoDownloadTaskInfos().remove(videoTaskInfo);
                        }
                    }
                }
                // A fresh empty list resets the selection, so setupDeleteBtn then disables the
                // button.
                deletedVideoDownloadTaskInfos = new ArrayList<VideoTaskInfo>();
                adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
                setupDeleteBtn();
                VideoDownloadMgr.getInstance(getApplicationContext()).setMemoryEnough(true);
            }
        });

        listView = (ListView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.list_selector);
        // Created before the edit button can be pressed, so that button's handler finds it already
        // set.
        adapter = new AnimeDownloadManagerListAdapter(this);

        // Load anime's ep count
        AnimeAPI animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
        // Asynchronous: the episode count reaches the adapter only when the response arrives, and
        // a failure leaves the adapter's default untouched.
        animeAPI.loadUserAnime(animeId, new BaseApiListener<UserAnime>() {
            @Override
            protected void onApiSuccess(UserAnime data) {
                epCount = data.getAnime().getOnairEpNumber();
                if (adapter != null) {
                    adapter.setEpCount(epCount);
                }
            }

            @Override
            protected void onApiFailure(ApiErrorMessage errorMessage) {
            }
        });
        adapter.setmOnDeletePressedListener(this);
        adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
        listView.setAdapter(adapter);

        // The runnable reposts itself first and then pushes the shared list to the adapter, so
        // in-place changes made by the download callbacks show within about a second. The loop
        // runs until onDestroy removes all callbacks.
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, 1000);
                adapter.setListData(animeDownloadTaskInfo.getVideoDownloadTaskInfos());
            }
        });

        // Registered last, after the shared list is built, so callbacks always find
        // animeDownloadTaskInfo populated.
        VideoDownloadMgr.getInstance(context).addListener(this);
    }

    /**
     * Reads the selection list without a null check. Example: 3 selected gives an enabled orange
     * "删除 (3)"; 0 gives a disabled gray "删除".
     */
    private void setupDeleteBtn() {
        if (deletedVideoDownloadTaskInfos.size() > 0) {
            deleteAllBtn.setEnabled(true);
            deleteAllBtn.setText(String.format("删除 (%d)", deletedVideoDownloadTaskInfos.size()));
            deleteAllBtn.setTextColor(getResources().getColor(R.color.Orange));
        }
        else {
            deleteAllBtn.setTextColor(getResources().getColor(R.color.LightGray));
            deleteAllBtn.setEnabled(false);
            deleteAllBtn.setText("删除");
        }
    }

    /**
     * Unregisters from both managers, stops the refresh loop and dismisses a visible dialog, so
     * nothing calls back into or draws for the finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        Context context = YukiApplication.getInstance();
        VideoDownloadMgr.getInstance(context).removeListener(this);
        NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Toggles one task in the selection, relying on VideoTaskInfo.equals for contains and remove,
     * then refreshes the button.
     */
    @Override
    public void onDeleteSelected(VideoTaskInfo videoDownloadTaskInfo) {
        if (!deletedVideoDownloadTaskInfos.contains(videoDownloadTaskInfo)) {
            deletedVideoDownloadTaskInfos.add(videoDownloadTaskInfo);
        }
        else {
            deletedVideoDownloadTaskInfos.remove(videoDownloadTaskInfo);
        }
        setupDeleteBtn();
    }

    /**
     * Ignores other anime and tasks without an episode number. The first entry with the same
     * episode number is replaced by the incoming object, so matching is by episode, not video id.
     * The return stops at the first match.
     */
    @Override
    public void onVideoDownloadTaskProgressChanged(VideoTaskInfo downloadTaskInfo) {
        if (downloadTaskInfo.getAnimeId().equals(animeId)) {
            Random rand = new Random();
            if (downloadTaskInfo.getEpNumber() == null) {
                return;
            }
            for (VideoTaskInfo tmp: animeDownloadTaskInfo.getVideoDownloadTaskInfos()) {
                if (downloadTaskInfo.getEpNumber().equals(tmp.getEpNumber())) {
                    int index = animeDownloadTaskInfo.getVideoDownloadTaskInfos().indexOf(tmp);
                    animeDownloadTaskInfo.getVideoDownloadTaskInfos().set(index, downloadTaskInfo);
                    return;
                }
            }
        }
    }

    /**
     * Matches by video id across the whole list, without an anime check, and updates the status of
     * the first match only.
     */
    @Override
    public void onVideoDownloadTaskPrepared(String videoid, int status) {
        for (VideoTaskInfo temp : animeDownloadTaskInfo.getVideoDownloadTaskInfos()
             ) {
            if (temp.getVideoId().equals(videoid)) {
                temp.setStatus(status);
                return;
            }
            
            
        }
    }

    /**
     * Only logs a finished task of this anime; the list picks up changes through the other
     * callbacks and the refresh loop.
     */
    @Override
    public void onVideoDownloadTaskFinished(VideoTaskInfo downloadTaskInfo) {
        if (downloadTaskInfo.getAnimeId().equals(animeId)) {
            Log.i("light", "onVideoDownloadTaskFinished: " + downloadTaskInfo.getAnimeName() + "," + downloadTaskInfo.getEpNumber() + "," + downloadTaskInfo.getPath() + "," + downloadTaskInfo.getTotalSize() +"," + downloadTaskInfo.getDownloadedSize());

        }
    }

    @Override
    public void onVideoDownloadTaskCanceled(VideoTaskInfo downloadTaskInfo) {

    }

    @Override
    public void onVideoDownloadTaskError(VideoTaskInfo downloadTaskInfo, String error) {

    }

    @Override
    public void onDownloadManagerError(String error) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code START_PLAYER_CODE shows the reminder window whatever the result code.
        if (requestCode == IntentKeyConstants.START_PLAYER_CODE) {
            RemarkReminderWindow.init(this).showReminderWindow();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The network manager can report calls other than the NPS one, so results are dropped on
     * failure, on null data, or when the api is not this screen's npsConfigApi instance.
     */
    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (!response.isSucceeded()) {
            return;
        }

        if (response.getData() == null){
            return;
        }

        if (response.getApi() == npsConfigApi) {
            NPSConfig npsConfig = ((NPSConfig)response.getData());
            // The dialog shows only when the config's version equals the app version, the flag is
            // enabled and a URL exists. The flag saved afterwards uses the same key onCreate
            // reads, so later visits skip the fetch.
            if (getString(R.string.AppVersion).equals(npsConfig.getDownloader_NPS_version()) &&
                    npsConfig.isDownloader_NPS_enable() && npsConfig.getDownloader_NPS_URL() != null) {
                url = npsConfig.getDownloader_NPS_URL();
                showShareDialog();

                CachedData countData = new CachedData();
                countData.setData(1);
                countData.setUpdatedAt(System.currentTimeMillis());
                countData.save(DataMgr.getInstance(), "Download.NPS.shallow.show" + YukiApplication.getInstance().getString(R.string.AppVersion));
            }
        }
    }
    /**
     * Item order here sets the which values that onDialogSelect switches on; keeping the field
     * reference lets onDestroy dismiss the dialog.
     */
    private void showShareDialog() {
        List<String> choicelist = new ArrayList<String>();
        choicelist.add("做一份下载调查问卷吧");
        choicelist.add("取消");

        String items[] = new String[choicelist.size()];
        choicelist.toArray(items);

        shareDialog = new AlertDialog.Builder(this)
                .setTitle("下载")
                .setItems(items, onDialogSelect)
                .create();
        shareDialog.show();
    }
}

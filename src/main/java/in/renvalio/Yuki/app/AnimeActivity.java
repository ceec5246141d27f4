/*
 * Shows the detail screen for one anime, built in stages from network results. onCreate reads the
 * anime id from the launching intent and requests the user's record for that anime. On success,
 * setupAfterUserAnimeLoaded fills the header, follow and download buttons, cover, cast, intro,
 * episode grid, related groups and related pictures, then the anime's categories are requested to
 * add one more row. The click handlers, showEpPage, the share dialog and onActivityResult all read
 * the shared userAnime field, so they rely on that first load having succeeded. The episode grid
 * is split into pages of 15; a weakly held handler checks the laid-out intro text to decide
 * whether it can expand.
 */
package in.renvalio.Yuki.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.GroupInfoApi;
import in.renvalio.Yuki.apiv2.AnimeAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.GroupAPI;
import in.renvalio.Yuki.apiv2.PictrueAPI;
import in.renvalio.Yuki.app.picture.PictureListActivity;
import in.renvalio.Yuki.app.picture.PicturePostActivity;
import in.renvalio.Yuki.app.share.SharePopWindow;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.constant.IntentKeyConstants;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.CachedData;
import in.renvalio.Yuki.data.Category;
import in.renvalio.Yuki.data.DataMgr;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.data.Group;
import in.renvalio.Yuki.data.Picture;
import in.renvalio.Yuki.data.Setting;
import in.renvalio.Yuki.data.UserAnime;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.AnimeUpdateHelper;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.EvaluatorView;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.Yuki.view.RoundImageView;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs a String extra "animeId" in the launching intent; the network requests, the picture
 * upload, the share link and the cached watched-state keys all use it.
 */
public class AnimeActivity extends BaseActivity {

    /**
     * The what value that setupAfterUserAnimeLoaded posts to the handler once the intro text has
     * been laid out; it is the only case InnerHandler acts on.
     */
    private static final int INTRO_TEXT_MSG = 100;

    private LinearLayout staffContainer;
    private AnimeAPI animeAPI;

    private String animeId;
    /**
     * Stays null until loadUserAnime succeeds; onDestroy and saveCommentCount check for null,
     * while most click handlers read it without a check and assume the screen was already filled.
     */
    private UserAnime userAnime;
    /**
     * Built on the first tap of the share button by initShareWindow and reused for later taps.
     */
    private Dialog shareWindow;
    private TextView introTextView;
    private TextView episodeTextView;
    private GroupAPI groupAPI;
    private LinearLayout groupcon;
    /**
     * Number of related group ids on the loaded anime; group responses stop adding rows once
     * groupcon holds this many children.
     */
    private int relatedGroupCount;
    private PictrueAPI pictureAPI;
    private LinearLayout relatedPictureContainer;
    private View pictureModule;
    private ImageView navRightBtn;
    private TextView followBtn;
    private TextView epLabel;
    private View groupContainer;
    /**
     * Set by the categories request; setupAfterCategoriesLoaded returns early while it is null.
     */
    private Category[] categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this call
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_anime);
        setUpLoadingView();

        TrackUtil.trackPageView("anime");

        // All three API proxies come from the same Retrofit adapter instance and call back through
        // BaseApiListener.
        animeAPI = RetrofitAdapter.getInstance().create(AnimeAPI.class);
        groupAPI = RetrofitAdapter.getInstance().create(GroupAPI.class);
        pictureAPI = RetrofitAdapter.getInstance().create(PictrueAPI.class);
        // A launching intent without extras throws here, before any view is set up.
        animeId = (String) this.getIntent().getExtras().get("animeId");

        ImageView naviBackBtn = (ImageView) findViewById(R.id.naviBackBtn);
        naviBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimeActivity.this.finish();
            }
        });
        // other view

        staffContainer = (LinearLayout) findViewById(R.id.staffContainer);
        showLoadingIndicator();

        navRightBtn = (ImageView) findViewById(R.id.naviRightBtn);
        navRightBtn.setBackgroundResource(R.drawable.navi_share_btn);
        navRightBtn.setVisibility(View.VISIBLE);

        groupcon = (LinearLayout) this.findViewById(R.id.relate_group_con);
        groupContainer = findViewById(R.id.groupContainer);

        relatedPictureContainer = (LinearLayout) findViewById(R.id.related_picture_container);
        pictureModule = findViewById(R.id.pictureModule);

        epLabel = (TextView) findViewById(R.id.epLabel);

        // Loading is chained: the user record comes first, and only its success fills the screen
        // and starts the categories request, which needs the anime id from that record.
        animeAPI.loadUserAnime(animeId, new BaseApiListener<UserAnime>() {
            @Override
            protected void onApiSuccess(UserAnime anime) {
                userAnime = anime;
                setupAfterUserAnimeLoaded();
                // Category lookup uses the id from the loaded record rather than the intent extra,
                // and its result adds a row after the staff rows added during setup.
                animeAPI.findCategoriesOfAnime(userAnime.getAnime().get_id(), new BaseApiListener<Category[]>() {
                    @Override
                    protected void onApiSuccess(Category[] cs) {
                        categories = cs;
                        setupAfterCategoriesLoaded();
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) { }
                });
            }

            // A failed load is ignored, so the loading indicator stays visible and the scroll
            // container, which setupAfterUserAnimeLoaded makes visible, stays as the layout left
            // it.
            @Override
            protected void onApiFailure(ApiErrorMessage message) { }
        });
    }


    @Override
    public void onDestroy () {
        super.onDestroy();
        // Runs after super.onDestroy; both this call and the update below do nothing useful if the
        // user record never loaded.
        saveCommentCount();
        if (userAnime != null) {
            AnimeUpdateHelper.update(userAnime.getAnime());
        }
    }

    /**
     * Fills the related-picture module with at most the four results requested in
     * setupAfterUserAnimeLoaded, or shows an upload prompt when there are none.
     */
    private void renderRelatedPictureView(Picture[] pictures) {
        pictureModule.setVisibility(View.VISIBLE);

        // An empty result shows the no-result view, whose tap opens an image picker; the picked
        // image comes back through onActivityResult and goes on to the post screen.
        if (pictures.length == 0) {
            TrackUtil.trackPageView("anime.without.image");

            View noResultView = findViewById(R.id.related_picture_no_result);
            noResultView.setVisibility(View.VISIBLE);
            noResultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent("anime.without.image", "upload.click");

                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    // Request code IMAGE_CHOOSE_REQUEST ties this image pick to the matching case
                    // in onActivityResult.
                    startActivityForResult(photoPickerIntent, IntentKeyConstants.IMAGE_CHOOSE_REQUEST);
                }
            });
            relatedPictureContainer.setVisibility(View.GONE);
        }
        else {
            // With pictures present, a tap anywhere on the container opens the full picture list
            // for this anime, titled with the anime's name.
            TrackUtil.trackPageView("anime.with.image");

            relatedPictureContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtil.trackEvent("anime.with.image", "image.all.click");

                    Intent intent = new Intent(AnimeActivity.this, PictureListActivity.class);
                    intent.putExtra("animeId", animeId);
                    intent.putExtra("animeName", userAnime.getAnime().getName());
                    intent.putExtra("naviTitle", userAnime.getAnime().getName());
                    startActivity(intent);
                }
            });
            // Pictures are matched to the container's existing children by index, so picture i
            // goes into child i; positions with no child or a child that is not an ImageView are
            // skipped and that picture is not shown.
            for (int i = 0, n = pictures.length; i < n; i ++) {
                View child = relatedPictureContainer.getChildAt(i);
                if (child == null || !(child instanceof ImageView))
                    continue;
                // The cast assumes every ImageView child in this container is a RoundImageView.
                final RoundImageView imageView = (RoundImageView)child;
                imageView.setRectAdius(8);

                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);
                final Picture picture = pictures[i];
                // Each thumbnail is cropped square to a fifth of the screen width; on a
                // 1080-pixel-wide display that asks for a 216 by 216 crop.
                String imageUrl = picture.getImage().getCropUrl(size.x / 5, size.x / 5);
                ImageLoader.getInstance().displayImage(imageUrl, imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The scale type switches to CENTER_CROP only after the bitmap has
                        // arrived, so whatever the view shows before that keeps its own scale
                        // type.
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills every part of the screen that depends on the user record and starts the related-group
     * and related-picture requests; it returns at once if the record is missing.
     */
    private void setupAfterUserAnimeLoaded() {
        if (userAnime == null)
            return ;

        final Context context = YukiApplication.getInstance();

        // navi bar
        navRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareWindow == null)
                    initShareWindow();
                shareWindow.show();
            }
        });

        TextView naviTextView = (TextView)findViewById(R.id.naviTextView);
        naviTextView.setText(userAnime.getAnime().getName());

        epLabel.setText("更新至第" + userAnime.getAnime().getOnairEpNumber() + "集");

        followBtn = (TextView) findViewById(R.id.followText);
        followBtn.setVisibility(View.VISIBLE);
        // The follow button's selected state mirrors whether the user is watching the anime, and
        // the click branches below read that state to choose follow or unfollow.
        followBtn.setSelected(userAnime.getAnime().getWatched());
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user only the login reminder is shown; otherwise the
                // selected state decides the request, and the state flips only when the request
                // succeeds, with a toast on failure.
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(AnimeActivity.this).show();
                } else if (!followBtn.isSelected()) {
                    TrackUtil.trackEvent("anime", "navi.bar_follow.click");

                    // Following sends the anime id from the intent, while unfollowing below sends
                    // the id of the user's record.
                    animeAPI.watchAnime(animeId, new BaseApiListener<UserAnime>() {
                        @Override
                        protected void onApiSuccess(UserAnime anime) {
                            followBtn.setSelected(true);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            showToast("关注失败");
                        }
                    });
                } else if (followBtn.isSelected()) {
                    TrackUtil.trackEvent("anime", "navi.bar_unfollow.click");

                    // cancel follow
                    animeAPI.unwatchAnime(userAnime.get_id(), new BaseApiListener<UserAnime>() {
                        @Override
                        protected void onApiSuccess(UserAnime userAnime) {
                            followBtn.setSelected(false);
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {
                            showToast("取消关注失败");
                        }
                    });
                }
            }
        });

        TextView downloadBtn = (TextView) findViewById(R.id.downloadBtn);

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent("anime", "download.btn.click");

                Intent intent;
                intent = new Intent(YukiApplication.getInstance(), AnimeDownloadActivity.class);
                intent.putExtra("naviTitle", userAnime.getAnime().getName());
                intent.putExtra("animeId", userAnime.getAnime().get_id());
                intent.putExtra("animeImageUrl", userAnime.getAnime().getImage().getUrl());
                startActivity(intent);
            }
        });

        EvaluatorView star = (EvaluatorView)findViewById(R.id.animeStar);
        // evaluator
        if (userAnime.getAnime().getScore() == 0) {
            star.setVisibility(View.GONE);
        }
        else {
            star.setVisibility(View.VISIBLE);
            star.setEvaluator(userAnime.getAnime().getScore());

        }

        RoundImageView coverImageView = (RoundImageView)findViewById(R.id.coverImageView);
        // The cover's layout width and height are passed to getUrl so the requested image matches
        // the view's size.
        Integer width = (Integer)coverImageView.getLayoutParams().width;
        Integer height = (Integer)coverImageView.getLayoutParams().height;
        String imageUrl = userAnime.getAnime().getImage().getUrl(width, height);
        coverImageView.setRectAdius(DensityUtil.dip2px(context, 4));
        // The cover starts centered and is switched to CENTER_CROP once the image loads, the same
        // pattern used for the picture thumbnails.
        coverImageView.setScaleType(ImageView.ScaleType.CENTER);
        ImageLoader.getInstance().displayImage(imageUrl, coverImageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });

        // LinkedHashMap keeps insertion order, so staff rows appear in the order they are put
        // here; only a voice-cast row is added, and only when the anime lists at least one name.
        LinkedHashMap<String, String[]> stuffInfo = new LinkedHashMap<String, String[]>();
        if (userAnime.getAnime().getSeiyuNames().length > 0) {
            stuffInfo.put(getString(R.string.seiyu), userAnime.getAnime().getSeiyuNames());
        }
        addStaffView(stuffInfo);

        introTextView = (TextView)findViewById(R.id.introTextView);
        introTextView.setText(userAnime.getAnime().getIntro());
        // Posting to the view defers the message until after layout, so the handler can read a
        // non-null Layout with real line and ellipsis counts.
        introTextView.post(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(INTRO_TEXT_MSG);
            }
        });

        View similarView = findViewById(R.id.similarView);
        similarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AnimeActivity.this, AnimeListActivity.class);
                intent.putExtra("animeId", userAnime.getAnime().get_id());
                intent.putExtra("naviTitle", getString(R.string.similarAnime));
                startActivity(intent);
            }
        });


        TextView onairTextView = (TextView)findViewById(R.id.onairTextView);
        onairTextView.setText(userAnime.getAnime().getOnairRuleDescription());

        episodeTextView = (TextView)findViewById(R.id.episodeTextView);
        // More than 15 aired episodes means more than one page, so the range label opens the page
        // picker; with 15 or fewer the label and its icon are hidden.
        if(userAnime.getAnime().getOnairEpNumber() > 15) {
            episodeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEpWindow();
                }
            });
        }
        else{
            episodeTextView.setVisibility(View.GONE);
            findViewById(R.id.iconEpisodeSelect).setVisibility(View.INVISIBLE);
        }

        // With no watched episode the first page is shown, labelled 1 to the smaller of 15 and the
        // aired count.
        if(userAnime.getLatestWatchedEpNumber() == null){
            episodeTextView.setText(new StringBuilder(getString(R.string.anthologyDot)).append(1).append("-").append(Math.min(15,userAnime.getAnime().getOnairEpNumber())).toString());
            showEpPage(1);
        }
        else {
            // Rounds the last watched episode up to its 15-episode page; for episode 17, (17 + 14)
            // / 15 gives page 2, labelled 16 to 30, or 16 to 20 if only 20 have aired.
            int page = (userAnime.getLatestWatchedEpNumber() + 14) / 15;
            episodeTextView.setText(new StringBuilder(getString(R.string.anthologyDot)).append(page * 15 - 14).append("-").append(Math.min(page * 15,userAnime.getAnime().getOnairEpNumber())).toString());
            showEpPage(page);
        }

        // The loading indicator is hidden and the content revealed only here, after the episode
        // grid is built.
        hideLoadingIndicator();

        findViewById(R.id.scrollContainer).setVisibility(View.VISIBLE);

        // related group
        if (userAnime.getAnime() != null && userAnime.getAnime().getRelatedGroupIds() != null) {
            relatedGroupCount = userAnime.getAnime().getRelatedGroupIds().length;

            // Groups are requested only when the number of rendered rows differs from the number
            // of ids, so a second run of this method after every row is rendered adds nothing.
            if (groupcon.getChildCount() != userAnime.getAnime().getRelatedGroupIds().length) {
                for (String groupId : userAnime.getAnime().getRelatedGroupIds()) {
                    GroupInfoApi relateGroupInfoApi = new GroupInfoApi(groupId);
                    NetworkMgr.getInstance().startSync(relateGroupInfoApi);

                    groupAPI.loadGroupInfo(groupId, new BaseApiListener<Group>() {
                        @Override
                        protected void onApiSuccess(Group group) {
                            // Responses can arrive in any order, so rows appear in arrival order,
                            // and the child-count check stops rows being added past the number of
                            // ids.
                            if (relatedGroupCount > 0 && groupcon.getChildCount() < relatedGroupCount) {
                                renderGroupContainer(group);
                            }
                        }

                        @Override
                        protected void onApiFailure(ApiErrorMessage message) {

                        }
                    });
                }
            }
        }

        // related picture
        pictureAPI.findPicturesByAnimeId(
                userAnime.getAnime().get_id(),
                "lastCommentedTime DESC, insertedTime DESC",
                0,
                4,
                new BaseApiListener<Picture[]>() {
                    @Override
                    protected void onApiSuccess(Picture[] pictures) {
                        // The request asks for the first four pictures ordered by most recently
                        // commented, then most recently inserted, which fits the four-slot
                        // thumbnail row.
                        renderRelatedPictureView(pictures);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) { }
                }
        );

    }

    /**
     * Inflates one related-group row with icon, name, member count and today's topic count,
     * appends it to groupcon, and makes both group containers visible so the module appears with
     * its first row.
     */
    private void renderGroupContainer(Group group) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.relate_group, null);

        RoundImageView groupImage = (RoundImageView) v.findViewById(R.id.groupImage);
        TextView groupName = (TextView) v.findViewById(R.id.groupName);
        TextView groupNumber = (TextView) v.findViewById(R.id.groupNumber);

        groupName.setText(group.getName());

        // Requests the group icon at 54dp square, converted to pixels for this screen.
        String url = group.getIcon().getUrl(DensityUtil.dip2px(this, 54), DensityUtil.dip2px(this, 54));
        ImageLoader.getInstance().displayImage(url, groupImage);
        groupNumber.setText("成员: " + group.getMemberCount() + "  |  今日主题: " + group.getTodayTopicCount());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the group through the shared Router with a path of the form group/
                // followed by the group id.
                Router.sharedRouter().open("group" + "/" + group.get_id());
            }
        });
        v.setVisibility(View.VISIBLE);
        groupcon.addView(v);
        groupcon.setVisibility(View.VISIBLE);
        groupContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the anime's comment count with the current time as a setting keyed by the anime id;
     * it does nothing if the record or its anime is missing.
     */
    private void saveCommentCount() {
        if (userAnime == null || userAnime.getAnime() == null) {
            return;
        }

        CachedData cachedData = new CachedData();
        cachedData.setData(userAnime.getAnime().getCommentCount());
        cachedData.setUpdatedAt(System.currentTimeMillis());
        DataMgr.getInstance().updateSetting(
                new Setting("Anime.Comment.Count." + userAnime.getAnime().get_id(), cachedData));
    }


    /**
     * Shows a dialog listing the episode ranges; choosing one rebuilds the grid for that page and
     * updates the range label.
     */
    private void showEpWindow(){
        Dialog epsWindow = new Dialog(AnimeActivity.this);
        epsWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.element_listview, null);
        epsWindow.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView epsListView = (ListView)view.findViewById(R.id.listView);
        // The adapter is built from the aired episode count and decides which ranges appear.
        EpisodeNumberAdapter adapter = new EpisodeNumberAdapter(AnimeActivity.this,userAnime.getAnime().getOnairEpNumber());
        epsListView.setAdapter(adapter);
        epsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Page number is position + 1, while the label uses the adapter's item at that
                // position as its first episode and adds 14 for the last, capped at the aired
                // count, so the two match only when the item at position p is p times 15 plus 1.
                showEpPage(position + 1);
                episodeTextView.setText(new StringBuilder(AnimeActivity.this.getString(R.string.anthologyDot)).append((Integer)adapterView.getAdapter().getItem(position)).append("-").append(Math.min((Integer)adapterView.getAdapter().getItem(position) + 14 ,userAnime.getAnime().getOnairEpNumber())).toString());
                // Closing the dialog after a choice; it is not kept for reuse, and each call to
                // showEpWindow builds a new one.
                if (epsWindow != null && epsWindow.isShowing())
                    epsWindow.cancel();
            }
        });
        epsWindow.show();
    }

    /**
     * Adds one horizontal row per map entry to staffContainer, titled with the entry's key
     * followed by a colon.
     */
    private void addStaffView(LinkedHashMap<String, String[]> stuff){
        if (stuff != null) {
            for (Iterator<HashMap.Entry<String, String[]>> itor = stuff.entrySet().iterator(); itor.hasNext(); ) {
                View v = getLayoutInflater().inflate(R.layout.horizon_scroll_view, null);
                TextView titleTextView = (TextView) v.findViewById(R.id.titleView);
                LinearLayout infoContainer = (LinearLayout) v.findViewById(R.id.container);
                Map.Entry entry = itor.next();
                String title = (String) entry.getKey();
                String[] infos = (String[]) entry.getValue();
                titleTextView.setText(title + ":");
                // Shows at most the first 8 names of each entry; extra names are dropped.
                for (int i = 0; i < Math.min(infos.length,8); i++) {

                    TextView nameTextView = (TextView) getLayoutInflater().inflate(R.layout.element_stuff_name_textview, infoContainer, false);

                    nameTextView.setText(infos[i]);
                    // Each name shares stuffListener, which searches the anime list with the
                    // tapped name.
                    nameTextView.setOnClickListener(stuffListener);
                    infoContainer.addView(nameTextView);
                }
                staffContainer.addView(v);
            }
        }
    }

    /**
     * Adds a single row of category names under the staff rows; each name opens the anime list
     * filtered by that category.
     */
    public void setupAfterCategoriesLoaded() {
        if (categories == null)
            return ;

        View v = getLayoutInflater().inflate(R.layout.horizon_scroll_view, null);

        LinearLayout infoContainer = (LinearLayout) v.findViewById(R.id.container);
        // An empty category array adds no row at all, so no title shows without entries.
        if(categories == null || categories.length == 0) {
            return;
        }
        TextView titleTextView = (TextView) v.findViewById(R.id.titleView);
        titleTextView.setText(getString(R.string.focusDot));
        for (int i = 0; i < categories.length; i++) {

            TextView nameTextView = (TextView) getLayoutInflater().inflate(R.layout.element_stuff_name_textview, infoContainer, false);

            final Category category = categories[i];
            nameTextView.setText(category.getName());
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackUtil.trackEvent("anime", "category.module_category.click");

                    Intent intent = new Intent(AnimeActivity.this, AnimeListActivity.class);
                    intent.putExtra("categoryId", category.get_id());
                    intent.putExtra("naviTitle", category.getName());
                    startActivity(intent);
                }
            });
            infoContainer.addView(nameTextView);
        }
        staffContainer.addView(v);
    }

    /**
     * Opens the anime list with the tapped view's text as both the search keyword and the screen
     * title; it assumes the tapped view is a TextView.
     */
    private View.OnClickListener stuffListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView textView = (TextView) view;
            Intent intent = new Intent(AnimeActivity.this, AnimeListActivity.class);
            intent.putExtra("keyword",textView.getText().toString());
            intent.putExtra("naviTitle",textView.getText().toString());
            startActivity(intent);
        }
    };

    /**
     * Rebuilds the episode grid for a 1-based page of 15 episodes; page 2 covers episodes 16 to
     * 30, and numbers past the aired count are skipped, so with 20 aired only 16 to 20 get
     * buttons.
     */
    public void showEpPage(final int page){

        getCachedEps();
        final Context context = YukiApplication.getInstance();
        LayoutInflater menuInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final GridLayout epsLayout = (GridLayout)findViewById(R.id.epsLayout);
        epsLayout.removeAllViews();
        int j = page - 1;
        // The counter is an Integer so it can be compared with equals against the Integer last
        // watched episode below.
        for (Integer i = j * 15 + 1; i <= (j + 1) * 15;i ++) {
            if( i <= userAnime.getAnime().getOnairEpNumber()) {
                View v = menuInflater.inflate(R.layout.episode_element_btn, null);
                final Button epBtn = (Button) v.findViewById(R.id.epsBtn);
                // Fits five buttons across the screen width minus 60dp, each half as tall as it is
                // wide; if 60dp comes to 180 pixels on a 1080-pixel-wide screen, each button is
                // 180 by 90.
                int epWidth  = (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 60)) / 5;
                int epHeight = (int) (epWidth * 0.5);
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = epWidth;
                lp.height = epHeight;
                lp.setMargins(DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 5));
                v.setLayoutParams(lp);
                epBtn.setText(i.toString());
                epBtn.setSelected(false);
                // Only the last watched episode is shown selected when the page is built.
                if (userAnime.getLatestWatchedEpNumber() != null && userAnime.getLatestWatchedEpNumber().equals(i)) {
                    epBtn.setSelected(true);
                }
                // Episodes stored as watched, under a key made from the anime id and episode
                // number, get the watched background; only a true Boolean counts.
                CachedData watchdata = CachedData.readFromDatabase(new StringBuilder().append("Anime.Watched").append(animeId).append("-").append(i).toString());
                if(watchdata != null && watchdata.getData() instanceof Boolean && (Boolean)watchdata.getData()) {
                    epBtn.setBackgroundResource(R.drawable.episode_btn_watched);
                }
                epsLayout.addView(v);
                final int epNumber = i;
                epBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackUtil.trackEvent("anime", "ep.module_ep.click");

                        // A tap first clears the selection on every button on the page, so exactly
                        // one stays selected while the episode screen opens.
                        int size = epsLayout.getChildCount();
                        for (int i = 0; i < size; i++) {
                            ((Button) epsLayout.getChildAt(i).findViewById(R.id.epsBtn)).setSelected(false);
                        }
                        epBtn.setSelected(true);

                        Intent intent = new Intent(AnimeActivity.this,
                                AnimeEpisodeActivity.class);
                        intent.putExtra("epNumber", epNumber);
                        intent.putExtra("epCount",userAnime.getAnime().getOnairEpNumber());
                        intent.putExtra("naviTitle", userAnime.getAnime().getName());
                        intent.putExtra("animeId", userAnime.getAnime().get_id());
                        intent.putExtra("animeImageUrl", userAnime.getAnime().getImage().getUrl());
                        intent.putExtra("animeName", userAnime.getAnime().getName());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer,VideoTaskInfo> getCachedEps(){
        List<VideoTaskInfo> allTaskInfos = VideoDownloadMgr.getInstance(YukiApplication.getInstance()).getAllTaskInfos();
        HashMap<Integer,VideoTaskInfo> cachedInfos = new HashMap<Integer,VideoTaskInfo>();
        for(VideoTaskInfo info : allTaskInfos){
            // finished downloads only
            if(animeId.equals(info.getAnimeId()) && info.getStatus() == VideoTaskInfo.STATUS_FINISHED){
                cachedInfos.put(info.getEpNumber(),info);
            }
        }
        return cachedInfos;
    }

    /**
     * Uses the loading views that BaseActivity declares.
     */
    private void showLoadingIndicator() {
        loadingIndicatorText.setText(getString(R.string.dataLoading));
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIndicator() {
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Static and holding the activity only weakly, so pending messages do not keep a finished
     * activity in memory; it does nothing once the activity is gone or the intro is missing.
     */
    static class InnerHandler extends Handler {
        WeakReference<AnimeActivity> weakReference;

        InnerHandler(AnimeActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final AnimeActivity activity = weakReference.get();
            if (activity == null)
                return ;

            if (activity.userAnime == null || activity.userAnime.getAnime() == null ||
                    activity.userAnime.getAnime().getIntro() == null) {
                return ;
            }

            switch (msg.what) {
                case INTRO_TEXT_MSG:
                    final View introArrowLayout = activity.findViewById(R.id.introArrowLayout);
                    final ImageView introArrow = (ImageView)activity.findViewById(R.id.introArrow);
                    Layout l = activity.introTextView.getLayout();

                    // A missing layout or zero lines means the text has not been laid out, so no
                    // arrow or listener is set.
                    if (l == null || l.getLineCount() <= 0)
                        return ;

                    // Looks at the last visible line, at most the third; with a five-line layout,
                    // line index 2 is checked for ellipsis.
                    int lines = l.getLineCount() <= 3 ? l.getLineCount() : 3;
                    // The expand arrow is hidden only when that line is not ellipsized and the
                    // intro has 36 characters or fewer; otherwise both the text and the arrow area
                    // toggle between 30 and 2 lines.
                    if (l.getEllipsisCount(lines - 1) <= 0 &&
                            activity.userAnime.getAnime().getIntro().length() <= 36) {
                        // hide expand icon
                        introArrow.setVisibility(View.GONE);
                    }
                    else {
                        // add click listener
                        View.OnClickListener introOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The arrow's selected state records whether the intro is
                                // expanded, so each tap flips it.
                                if (!introArrow.isSelected()) {
                                    TrackUtil.trackEvent("anime", "info.module_intro.expand");

                                    activity.introTextView.setMaxLines(30);
                                    introArrow.setSelected(true);
                                }
                                else {
                                    TrackUtil.trackEvent("anime", "info.module_intro.shrink");

                                    activity.introTextView.setMaxLines(2);
                                    introArrow.setSelected(false);
                                }
                            }
                        };
                        activity.introTextView.setOnClickListener(introOnClickListener);
                        introArrowLayout.setOnClickListener(introOnClickListener);
                    }
                    break;
            }
        }
    }

    /**
     * Created with the activity instance; InnerHandler keeps only a weak reference to it.
     */
    private Handler handler = new InnerHandler(this);

    /**
     * Builds the share text so the text, one space and the link fit in 140 characters, and passes
     * a trimmed intro as the description.
     */
    private void initShareWindow(){
        StringBuilder shareContentBuilder = new StringBuilder();
        shareContentBuilder.append("我在 #示例应用# 和 @示例助手 一起追 #").append(userAnime.getAnime().getName()).append("#");
        String url = "http://anime-share.example/anime/" + animeId;
        int currentLength = url.length();
        // The body is cut to 140 minus the link length minus 1; with a 40-character link the body
        // keeps at most 99 characters, and the space and link bring the total to at most 140.
        String shareContent = shareContentBuilder.length() > 140 - currentLength - 1 ?
                shareContentBuilder.toString().substring(0, 140 - currentLength -1) : shareContentBuilder.toString();
        shareContent += (" " + url);
        String innerurl  = "pudding://anime/" + animeId;
        // Intros longer than 140 characters are cut to their first 139; shorter ones pass
        // unchanged.
        shareWindow = SharePopWindow.initPopupshareWindow(this, url, shareContent, userAnime.getAnime().getImage().getUrl(), userAnime.getAnime().getName(),
                userAnime.getAnime().getIntro().length() > 140 ?    userAnime.getAnime().getIntro().substring(0, 139) : userAnime.getAnime().getIntro(),innerurl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored; only RESULT_OK reaches the request-code switch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only a successful pick with request code IMAGE_CHOOSE_REQUEST gets here. The
                // picked image's URI is passed on as a string together with this anime's id and
                // name.
                case IntentKeyConstants.IMAGE_CHOOSE_REQUEST:
                    // Uses the returned intent's data URI and the loaded record, so a successful
                    // result with no intent or an unloaded record would throw here.
                    Uri imageUri = data.getData();
                    Intent intent = new Intent(AnimeActivity.this, PicturePostActivity.class);
                    intent.putExtra("imageUri", imageUri.toString());
                    intent.putExtra("animeId", animeId);
                    intent.putExtra("animeName", userAnime.getAnime().getName());
                    startActivity(intent);
                    break;
            }
        }
    }
}

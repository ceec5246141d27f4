/*
 * Lets the user choose episodes of one anime to cache, filtered by source and quality. onCreate
 * reads the anime id from the intent extras, wires the spinners and buttons, registers with
 * NetworkMgr and starts the downloadable-videos API call. onApiCallFinished keeps the returned
 * videos, and sortAnimeDownloadableVideos groups them by source and fills the spinner wordings.
 * Choosing a source or quality rebuilds the episode pager in setupDownloadBtnView, which hands the
 * shared downloadList to AnimeDownloadViewPagerAdapter. The download button starts
 * VideoDownloadV2Service once for each video in that list and then closes the screen.
 */
package in.renvalio.Yuki.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.YukiApplication;
import in.renvalio.Yuki.api.AnimeVideoDownloadableApi;
import in.renvalio.Yuki.app.anime.AnimeDownloadViewPagerAdapter;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.download.v2.VideoDownloadMgr;
import in.renvalio.Yuki.download.v2.VideoDownloadV2Service;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.Yuki.view.CirclePageIndicator;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.misc.DensityUtil;
import in.renvalio.peterson.network.NetworkMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Receives NetworkMgr results for the downloadable-videos call and pager callbacks through
 * downloadChanged when the episode selection changes.
 */
public class AnimeDownloadActivity extends BaseActivity implements NetworkMgr.OnApiCallFinishedListener, AnimeDownloadViewPagerAdapter.OnDownloadSelectedListener {

	/**
	 * Both wording lists back the spinner adapters directly, so they are cleared and refilled in
	 * place and the adapters are then notified, never replaced.
	 */
	private ArrayList<String> qualtiesWordings;
	private ArrayList<String> sourcesWordings;
	private ViewPager viewpager;
	private CirclePageIndicator pageIndicator;

    private Spinner qualitySpinner;
	private Spinner sourceSpinner;
    private TextView indicator;
    private TextView episodeTextView;
    private TextView cachedText;

	private ArrayAdapter<String> qualtiesAdapter;
	private ArrayAdapter<String> sourcesAdapter;

	private String animeId;
	/**
	 * Stays null until a successful API response arrives; the source spinner listener iterates it.
	 */
	private Video[] allVideos;
	/**
	 * Maps each source wording to that source's videos, kept sorted by Video's natural order.
	 */
	private HashMap<String, ArrayList<Video>> sourceDict;

	/**
	 * Indexes qualtiesWordings, the list shown in the spinner, and so may not line up with
	 * qualityList.
	 */
	private int selectedQualityIndex = 0;
    private int selectedSourceIndex = 0;

	/**
	 * Distinct qualities across all videos in first-seen order, deduplicated with VideoQuality's
	 * equality through contains.
	 */
	private ArrayList<VideoQuality> qualityList;

	/**
	 * The same list instance is passed to every pager adapter built here, and the download button
	 * sends exactly what it holds.
	 */
	private ArrayList<Video> downloadList;

	/**
	 * Largest episode number seen; it drives the 30-per-page range labels and the pager height.
	 */
	private int maxEpNumber;

	private AnimeVideoDownloadableApi videoDownloadableApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_animedownload);

		TrackUtil.trackPageView("anime_download");

		final Bundle intentExtras = getIntent().getExtras();
		// getExtras() is used without a null check, so the launching intent must carry extras with
		// "animeId".
		this.animeId = (String) intentExtras.get("animeId");
		ImageView naviBackBtn = (ImageView) findViewById(R.id.naviBackBtn);
		naviBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.qualtiesWordings = new ArrayList<>();
		this.sourcesWordings = new ArrayList<>();
        this.downloadList = new ArrayList<>();

		this.viewpager = (ViewPager) findViewById(R.id.epContainer);
		this.pageIndicator = (CirclePageIndicator) findViewById(R.id.epIndicator);

		this.qualitySpinner = (Spinner) findViewById(R.id.qualitySpinner);
		this.sourceSpinner = (Spinner) findViewById(R.id.sourceSpinner);
        this.indicator = (TextView) findViewById(R.id.indicator);
        // Shown while the API call runs and hidden in every branch of onApiCallFinished.
        this.indicator.setVisibility(View.VISIBLE);
        this.episodeTextView = (TextView) findViewById(R.id.episodeTextView);
        this.cachedText = (TextView) findViewById(R.id.cachedText);

		this.sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String source = (String) parent.getAdapter().getItem(position);
				ArrayList<String> temp = new ArrayList<>();
				// Only videos of the selected source contribute. Scanning a video's qualities
				// stops when its source doesn't match and skips descriptions already listed.
				for (Video video : allVideos) {
					for (VideoQuality quality : video.getDownloadableQualities()) {
						if (!source.equals(video.getSourceWording())) {
							break;
						}

						if (temp.contains(quality.getDescription())) {
							continue;
						}
						temp.add(quality.getDescription());
					}
				}

				qualtiesWordings.clear();
				qualtiesWordings.addAll(temp);
				qualtiesAdapter.notifyDataSetChanged();
				// Keeps the quality index within the narrowed list: with index 2 and a new source
				// offering two qualities, the index becomes 1.
				if (selectedQualityIndex >= qualtiesWordings.size()) {
					selectedQualityIndex = qualtiesWordings.size()-1;
				}

                // The source index is stored before setupDownloadBtnView runs, because that method
                // looks up the videos and wording by this index.
                selectedSourceIndex = position;
                TrackUtil.trackEvent("anime_download", "info.module_" + sourcesWordings.get(selectedSourceIndex)+".click");
				setupDownloadBtnView();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

        this.qualitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilding the pager passes the new quality wording to the adapter.
                selectedQualityIndex = position;
                TrackUtil.trackEvent("anime_download", "info.module_" + qualtiesWordings.get(selectedQualityIndex)+".click");
                setupDownloadBtnView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

		this.qualityList = new ArrayList<>();
		this.sourceDict = new HashMap<>();

		// The adapters wrap the wording lists created above, which are still empty until data
		// arrives.
		qualtiesAdapter = new ArrayAdapter<>(this, R.layout.spinner_checked_text_view, qualtiesWordings);
		qualtiesAdapter.setDropDownViewResource(R.layout.spinner_checked_text_view);
		this.qualitySpinner.setAdapter(qualtiesAdapter);

		sourcesAdapter = new ArrayAdapter<>(this, R.layout.spinner_checked_text_view, sourcesWordings);
		qualtiesAdapter.setDropDownViewResource(R.layout.spinner_checked_text_view);
		this.sourceSpinner.setAdapter(sourcesAdapter);

		// The button's selected state records whether everything is chosen; each click flips it
		// and swaps label, icon and background.
		final TextView downloadChooseBtn = (TextView) findViewById(R.id.chooseAllBtn);
		downloadChooseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewpager != null && viewpager.getAdapter() != null) {
					if (!v.isSelected()) {
						TrackUtil.trackEvent("anime_download", "ep.module.ep_all.click");
						// The shared list is emptied before the adapter selects the current page,
						// so entries from earlier choices do not remain alongside the new
						// selection.
						downloadList.clear();
						v.setSelected(true);
                        downloadChooseBtn.setText("全部取消");
                        // The drawable changes are posted, so they run on a later turn of the
                        // view's message queue rather than inside this click.
                        downloadChooseBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadChooseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anime_footer_btn_cancel, 0, 0, 0);
                                downloadChooseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_btn_bg));
                            }
                        });

						((AnimeDownloadViewPagerAdapter)viewpager.getAdapter()).selectall(viewpager.getCurrentItem());
					} else {
                        downloadChooseBtn.setText("全选");
                        downloadChooseBtn.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadChooseBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_btn_bg));
                                downloadChooseBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.anime_footer_btn_all, 0, 0, 0);
                            }
                        });
                        v.setSelected(false);
						// Deselecting empties the shared list as well as clearing the adapter's
						// marks.
						downloadList.clear();
						((AnimeDownloadViewPagerAdapter) viewpager.getAdapter()).unselectAll();
					}

					// Updates the download button's count and enabled state after either branch.
					setupDownloadBtn();
				}
			}
		});

		TextView downloadBtn = (TextView) findViewById(R.id.downloadBtn);
		downloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                Log.i("devlog", "select download size"+downloadList.size());
                // Each selected video gets its own service start with command 2; anime id, name
                // and image URL come from the launching intent, while source and quality are the
                // current spinner choices.
                for (Video downloadVideo : downloadList) {
                    Intent intent = new Intent(AnimeDownloadActivity.this, VideoDownloadV2Service.class);
                    intent.putExtra("command", 2);
                    intent.putExtra("animeId", intentExtras.getString("animeId"));
                    intent.putExtra("animeName", intentExtras.getString("naviTitle"));
                    intent.putExtra("animeImageUrl", intentExtras.getString("animeImageUrl"));
                    intent.putExtra("epNumber", downloadVideo.getEpNumber().toString());
                    intent.putExtra("sourceDescription",  sourcesWordings.get(selectedSourceIndex));
                    intent.putExtra("videoId", downloadVideo.getId());
                    // The quality type is looked up in the global qualityList by the description
                    // selected in the per-source wording list.
                    intent.putExtra("quality_type", ""+findQualityByDescription(qualtiesWordings.get(selectedQualityIndex)).getType());

                    AnimeDownloadActivity.this.startService(intent);
                }
                TrackUtil.trackEvent("anime_download", "ep.module_ep_download.click");
				Toast.makeText(AnimeDownloadActivity.this, "已开始缓存", Toast.LENGTH_LONG).show();
				// The screen closes right after the requests are queued, so the selection is not
				// kept.
				finish();
			}
		});

		// Starts disabled, because downloadList is empty at this point.
		setupDownloadBtn();
		String naviTitle = (String) intentExtras.get("naviTitle");
		if (naviTitle != null) {
			TextView naviTextView = (TextView) findViewById(R.id.naviTextView);
			naviTextView.setText(naviTitle);
		}

        // Opens the manager activity for the same anime; getCachedEps hides this section when no
        // tasks exist for it.
        findViewById(R.id.allDownloadSection).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AnimeDownloadManagerActivity.class);
                intent.putExtra("animeId", animeId);
                intent.putExtra("naviTitle", naviTitle);
                startActivity(intent);
            }
        });

		videoDownloadableApi = new AnimeVideoDownloadableApi(animeId);

		// The listener is registered before the call starts and is removed in onDestroy.
		NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
		NetworkMgr.getInstance().startSync(videoDownloadableApi);
	}

    /**
     * Linear search returning the first quality whose description matches; if none matches it
     * falls back to qualityList at selectedQualityIndex.
     */
    private VideoQuality findQualityByDescription(String description) {
        for (VideoQuality quality : qualityList) {
            if (description.equals(quality.getDescription())) {
                return quality;
            }
        }
        return qualityList.get(selectedQualityIndex);
    }

    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, VideoTaskInfo> getCachedEps() {
        List<VideoTaskInfo> allVideoDownloadTaskInfos = VideoDownloadMgr.getInstance(YukiApplication.getInstance()).getAllTaskInfos();
        HashMap<Integer, VideoTaskInfo> cachedEps = new HashMap<>();
        int downloadCount = 0;
        for (VideoTaskInfo videoTaskInfo : allVideoDownloadTaskInfos) {
            if (animeId.equals(videoTaskInfo.getAnimeId())) {
                cachedEps.put(videoTaskInfo.getEpNumber(), videoTaskInfo);
            }
            if (animeId.equals(videoTaskInfo.getAnimeId())) {
                downloadCount++;
            }
        }
        Log.i("devlog", "cache "+cachedEps.keySet().size());
        if (downloadCount > 0) {
            findViewById(R.id.allDownloadSection).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.allDownloadSection).setVisibility(View.GONE);
        }
        return cachedEps;
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);

	}

	@Override
	public void onApiCallFinished(ApiCallResponse<?> response) {
		// NetworkMgr delivers every finished call to all registered listeners, so only the
		// response of this activity's own API instance is handled. A failed call or null data
		// hides the loading indicator and tells the user that loading failed.
		if (response.getApi() == videoDownloadableApi) {
			if (response.isSucceeded() && response.getData() != null) {
				// The data is cast straight to Video[], so the API must deliver that type.
				allVideos = (Video[]) response.getData();
				// With no videos the user gets a toast and the activity finishes.
				if (allVideos.length == 0) {
                    showUnableDownload();
                    indicator.setVisibility(View.GONE);
				} else {
                    sortAnimeDownloadableVideos();
					indicator.setVisibility(View.GONE);
				}
			} else {
				indicator.setVisibility(View.GONE);
				Toast.makeText(AnimeDownloadActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds maxEpNumber, qualityList and sourceDict from allVideos, then refreshes both wording
	 * lists. Quality wordings cover all sources here; the source spinner listener later narrows
	 * them to one source. Source wordings follow HashMap key order, not the order of the response.
	 * This method does not build the pager itself.
	 */
	private void sortAnimeDownloadableVideos() {
		this.maxEpNumber = 0;
		for(Video video : allVideos) {
			maxEpNumber = Math.max(maxEpNumber, video.getEpNumber());

			for (VideoQuality quality : video.getDownloadableQualities()) {
				if (!qualityList.contains(quality)) {
					qualityList.add(quality);
				}
			}

			ArrayList<Video> sources = sourceDict.get(video.getSourceWording());
			if (sources == null) {
				sources = new ArrayList<>();
			}

			sources.add(video);
			// Sorting after each insert keeps every source list ordered whatever order the videos
			// arrive in.
			Collections.sort(sources);
			sourceDict.put(video.getSourceWording(), sources);
		}

		sourcesWordings.clear();
		sourcesWordings.addAll(sourceDict.keySet());

		if (selectedSourceIndex > sourcesWordings.size()-1) {
			selectedQualityIndex = 0;
		}

		ArrayList<String> temp = new ArrayList<>();

		for(VideoQuality quality : qualityList) {
			temp.add(quality.getDescription());
		}

		qualtiesWordings.clear();
		qualtiesWordings.addAll(temp);

		// Resets an index that no longer fits, for example index 3 when only two qualities exist,
		// back to 0.
		if (selectedQualityIndex > qualtiesWordings.size()-1) {
			selectedQualityIndex = 0;
		}

		qualtiesAdapter.notifyDataSetChanged();
		sourcesAdapter.notifyDataSetChanged();
	}


    /**
     * Builds a new pager adapter for the selected source and quality, passing the cached episodes,
     * the shared download list and this listener. It does nothing when the source index is out of
     * range or the source has no videos.
     */
    private void setupDownloadBtnView() {

        ArrayList<Video> vds = new ArrayList<>();
        HashMap<Integer, VideoTaskInfo> cachedEps = getCachedEps();
        if (selectedSourceIndex < sourcesWordings.size()) {
            vds = sourceDict.get(sourcesWordings.get(selectedSourceIndex));
            if (vds != null) {
                AnimeDownloadViewPagerAdapter animeDownloadViewPagerAdapter = new AnimeDownloadViewPagerAdapter(getSupportFragmentManager());
                animeDownloadViewPagerAdapter.setCachedList(cachedEps);
                animeDownloadViewPagerAdapter.setDownloadList(downloadList);
                animeDownloadViewPagerAdapter.setQuality(qualtiesWordings.get(selectedQualityIndex));
                animeDownloadViewPagerAdapter.setSource(sourcesWordings.get(selectedSourceIndex));
                animeDownloadViewPagerAdapter.setVideoList(vds);
                animeDownloadViewPagerAdapter.setListener(this);
                // init() is called after every setter, so the adapter is fully configured before
                // it builds its pages.
                animeDownloadViewPagerAdapter.init();
                viewpager.setAdapter(animeDownloadViewPagerAdapter);
                animeDownloadViewPagerAdapter.notifyDataSetChanged();
                pageIndicator.setViewPager(viewpager);
                pageIndicator.setOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageSelected(int position) {
                        // Pages hold 30 episodes. With maxEpNumber 75, 75/30 = 2, so pages 0 and 1
                        // show 1-30 and 31-60, and page 2 shows 61-75.
                        if (position < (maxEpNumber/30)) {
                            episodeTextView.setText("选集:"+(position * 30 + 1) + "-" + (position * 30 + 30));
                        } else {
                            episodeTextView.setText("选集:"+(position * 30 + 1) + "-" + maxEpNumber);
                        }
                    }
                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });

                // Sets the label for page 0, since the page listener fires only on later page
                // changes.
                if (maxEpNumber > 30) {
                    episodeTextView.setText("选集:1-30");
                } else {
                    episodeTextView.setText("选集:1-"+maxEpNumber);
                }
                episodeTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showEpWindow();
                    }
                });

                // Five episode cells per row; the pager is sized to fit the rows of the first page
                int width = (getResources().getDisplayMetrics().widthPixels- DensityUtil.dip2px(this, 48))/5;
                // For example, 1080 px wide at density 3: (1080 - 144) / 5 = 187 px per cell, and
                // the height is 0.55 × 187 = 102 px.
                int height = (int) (0.55 * width);
                int pagerHeight = 0;
                // With 12 episodes there are 12/5 + 1 = 3 rows, so the height is 3 × 102 plus
                // dip2px(10 + 36). A multiple of 5, such as 10, also gives 3 rows.
                if (maxEpNumber <= 30) {
                    int rows = (maxEpNumber/5 + 1);
                    pagerHeight = rows*height+DensityUtil.dip2px(this, 10+rows*12);
                } else {
                    // More than 30 episodes means full pages of six rows of five.
                    pagerHeight = 6*height+DensityUtil.dip2px(this, 70);
                }
                Log.i("devlog", "calculate height = "+pagerHeight);
                // Only the height field of the existing params is changed, and the cast assumes
                // the pager sits in a LinearLayout.
                if (viewpager.getLayoutParams() != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewpager.getLayoutParams();
                    layoutParams.height = pagerHeight;
                }
                setupDownloadBtn();
            }

        }
    }

	@Override
	public void downloadChanged() {
		setupDownloadBtn();
	}

	/**
	 * Shows a toast, records an empty event and closes the screen, because there is nothing to
	 * offer.
	 */
	private void showUnableDownload() {
		Toast.makeText(AnimeDownloadActivity.this, "没有可缓存的源", Toast.LENGTH_SHORT).show();
		TrackUtil.trackEvent("anime_download", "empty");
		finish();
	}

	/**
	 * Reads the shared list size: 0 disables the button, and 4 shows the label with (4).
	 */
	private void setupDownloadBtn() {
		TextView downloadBtn = (TextView) findViewById(R.id.downloadBtn);
        if (downloadList.size() > 0) {
            downloadBtn.setEnabled(true);
            downloadBtn.setText(String.format("缓存 (%d)", downloadList.size()));
        } else {
            downloadBtn.setEnabled(false);
            downloadBtn.setText("缓存");
        }
	}

	/**
	 * Lists episode ranges in a dialog, using an adapter built from maxEpNumber with 30 per page,
	 * so row n matches pager page n. Picking a row moves the pager there and sets the label from
	 * the row's start value. With start 31 and maxEpNumber 45, the label ends at min(60, 45) = 45.
	 */
	private void showEpWindow() {
        final Dialog dialog = new Dialog(AnimeDownloadActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.element_listview, null);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView listView = (ListView) view.findViewById(R.id.listView);
        EpisodeNumberAdapter adapter = new EpisodeNumberAdapter(AnimeDownloadActivity.this, maxEpNumber);
        adapter.setNUMBER_PAGE(30);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                viewpager.setCurrentItem(position);
                episodeTextView.setText(new StringBuilder().append(getString(R.string.anthologyDot)).append((Integer) adapterView.getAdapter().getItem(position)).append("-").append(Math.min(((Integer) adapterView.getAdapter().getItem(position) + 29), maxEpNumber)).toString());
                // 自动完成选集的选择后关闭
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        dialog.show();
	}

}

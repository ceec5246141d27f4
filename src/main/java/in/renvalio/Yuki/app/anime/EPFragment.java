/*
 * Builds a grid of episode buttons for one source and quality and keeps a shared download
 * selection list in step with the selected buttons. onCreateView calls init, which reads the
 * range, source, quality, video list, cached map and both lists, so these must be set before the
 * view is created. A button is enabled only when a matching downloadable video exists, and
 * episodes already in the selection start out selected. Each click toggles its button, edits the
 * selection and calls the listener's downloadChanged; selectAll and unselectAll run through the
 * same click handler.
 */
package in.renvalio.Yuki.app.anime;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoQuality;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;
import in.renvalio.Yuki.misc.TrackUtil;
import in.renvalio.peterson.misc.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EPFragment extends BaseFragment {
    private String source;
    private int start;
    private int end;
    /**
     * Shared by reference with the caller, which sees the changes made here by init and by clicks;
     * getDownloadList returns this same object.
     */
    private ArrayList<Video> downloadList;
    /**
     * Holds the replacement videos for preselected episodes during init and is cleared at its end.
     */
    private ArrayList<Video> downloadTmp;
    private GridLayout gridLayout;
    private List<Video> videoList;
    private String quality;
    private LayoutInflater inflater;
    private AnimeDownloadViewPagerAdapter.OnDownloadSelectedListener listener;
    /**
     * Keyed by episode number, i + 1 in init; an entry means a download task exists for that
     * episode.
     */
    private HashMap<Integer,VideoTaskInfo> cached;

    public void setListener(AnimeDownloadViewPagerAdapter.OnDownloadSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_ep,null);
        gridLayout = (GridLayout) view.findViewById(R.id.epsLayout);
        init();
        return view;
    }

    public void selectAll(){
        // Forcing each button to unselected first makes performClick take the add branch. Buttons
        // for disabled episodes have no click listener, so for them only the selected state
        // changes. downloadChanged fires once per enabled button.
        if (gridLayout != null && gridLayout.getChildCount() > 0) {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                FrameLayout btnframe = (FrameLayout) gridLayout.getChildAt(i);
                Button btn = (Button) btnframe.getChildAt(0);
                btn.setSelected(false);
                btn.performClick();
            }
        }
    }

    public void unselectAll(){
        // The reverse of selectAll: forcing the selected state first makes each click take the
        // remove branch.
        if (gridLayout != null && gridLayout.getChildCount() > 0) {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                Button btn = (Button) ((FrameLayout) gridLayout.getChildAt(i)).getChildAt(0);
                btn.setSelected(true);
                btn.performClick();
            }
        }
    }

    public void init() {
        // i is zero-based, and the episode number shown and matched is i + 1, so start 0 and end
        // 11 give buttons 1 to 12.
        for (int i = start; i <= end; i++) {
            View view = inflater.inflate(R.layout.episode_element_btn,null);
            final Button videoBtn = (Button)view.findViewById(R.id.epsBtn);
            ImageView image = (ImageView)view.findViewById(R.id.flag);
            ImageView flagLoading = (ImageView)view.findViewById(R.id.flag_downloading);

            // Fits five cells per row after 48 dp of padding, with height 0.55 of the width.
            // Example: if 48 dp becomes 144 px on a 1080 px wide screen, width = (1080 - 144) / 5
            // = 187 and height = (int)(187 * 0.55) = 102.
            int width = (getActivity().getResources().getDisplayMetrics().widthPixels -
                    DensityUtil.dip2px(getActivity(), 48)) / 5;
            int height = (int)(width * 0.55);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();

            lp.width = width;
            lp.height = height;
            lp.setMargins(DensityUtil.dip2px(getActivity(), 4),
                          DensityUtil.dip2px(getActivity(), 5),
                          DensityUtil.dip2px(getActivity(), 4),
                          DensityUtil.dip2px(getActivity(), 5));
            view.setLayoutParams(lp);

            videoBtn.setText(String.valueOf(i + 1));
            if (cached != null && cached.containsKey(i+1)) {
                // STATUS_FINISHED shows the flag image, and any other cached status shows
                // flag_downloading. Both are sized to 0.4 of the cell height, about 40 px in the
                // example above.
                if (cached.get(i+1).getStatus() == VideoTaskInfo.STATUS_FINISHED) {
                    image.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lps = image.getLayoutParams();
                    lps.width = (int) (height * 0.4) ;
                    lps.height = (int) (height * 0.4) ;
                } else {
                    flagLoading.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lps = flagLoading.getLayoutParams();
                    lps.width = (int) (height * 0.4) ;
                    lps.height = (int) (height * 0.4) ;
                }
            }

            boolean enabled = false;
            Video tempVideo = null;

            // The first video with this episode number, this source wording and a downloadable
            // quality whose description equals quality enables the button and becomes its tag. The
            // two breaks stop the search at that first match.
            for (Video video : videoList) {
                if (video.getEpNumber() == i + 1 && video.getSourceWording().equals(source)) {
                    for (VideoQuality q: video.getDownloadableQualities()) {
                        if (q.getDescription().equals(quality)) {
                            enabled = true;
                            tempVideo = video;
                            break;
                        }
                    }

                    if (enabled)
                        break;
                }
            }

            videoBtn.setEnabled(enabled);

            if (enabled) {
                videoBtn.setTag(tempVideo);
                List<Integer> removeIndexList = new ArrayList<>();

                // An entry already in the selection for this episode selects the button and is
                // swapped, through downloadTmp, for the video that matches this source and
                // quality.
                for (Video video : downloadList) {
                    if (video.getEpNumber() == i + 1) {
                        videoBtn.setSelected(true);
                        downloadTmp.add(((Video)videoBtn.getTag()));
                        removeIndexList.add(downloadList.indexOf(video));

                    }
                }

                // Removal runs after the scan because changing downloadList inside its own
                // for-each loop would make the iterator throw.
                for (Integer integer : removeIndexList) {
                    downloadList.remove(downloadList.get(integer));

                }

                videoBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.isSelected()) {
                            v.setSelected(false);
                            downloadList.remove(((Video) (v.getTag())));
                        } else {
                            videoBtn.setSelected(true);

                            downloadList.add(((Video) (v.getTag())));
                        }

                        // Runs on every click, including those made by selectAll and unselectAll,
                        // so the listener must be set before any button can be clicked.
                        listener.downloadChanged();
                        TrackUtil.trackEvent("anime_download", "ep.module_ep.click");
                    }
                });
            }

            gridLayout.addView(view);
        }

        // The swapped-in videos go at the end, so preselected episodes move to the tail of the
        // selection. Entries for disabled episodes or for episodes outside start to end stay where
        // they were.
        downloadList.addAll(downloadTmp);
        downloadTmp.clear();
    }

    public String getQuality() {
        return quality;
    }

    public String getSource() {
        return source;
    }

    public HashMap<Integer, VideoTaskInfo> getCached() {
        return cached;
    }

    public void setCached(HashMap<Integer, VideoTaskInfo> cached) {
        this.cached = cached;
    }

    public List<Video> getDownloadList() {
        return downloadList;
    }

    public void setDownloadList(ArrayList<Video> downloadList) {
        this.downloadList = downloadList;
        Log.i("devlog", "downloadlist set is size " + downloadList.size() + getId());
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Anything already in this list is also appended to the selection at the end of init.
     */
    public void setDownloadTmp(ArrayList<Video> downloadTmp) {
        this.downloadTmp = downloadTmp;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSource(String source) {
        this.source = source;
    }
}

package in.renvalio.Yuki.app.anime;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of 30 episode buttons (EPFragment) for one source and quality. The download list is shared
 * with the pages, which add and remove the videos the user picks. Set everything, then call init
 * before the pager shows it.
 */
public class AnimeDownloadViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final int EPS_PER_PAGE = 30;

    /**
     * Told whenever the picked videos change.
     */
    public interface OnDownloadSelectedListener {
        void downloadChanged();
    }

    private final SparseArray<EPFragment> pages = new SparseArray<EPFragment>();
    private final ArrayList<Video> downloadTmp = new ArrayList<Video>();
    private ArrayList<Video> videoList = new ArrayList<Video>();
    private ArrayList<Video> downloadList;
    private HashMap<Integer, VideoTaskInfo> cachedList;
    private String source;
    private String quality;
    private OnDownloadSelectedListener listener;
    private int pageCount;

    public AnimeDownloadViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    public void setDownloadList(ArrayList<Video> downloadList) {
        this.downloadList = downloadList;
    }

    /**
     * Episodes already downloaded or downloading, by episode number.
     */
    public void setCachedList(HashMap<Integer, VideoTaskInfo> cachedList) {
        this.cachedList = cachedList;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setListener(OnDownloadSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Counts the pages: enough for the highest episode number.
     */
    public void init() {
        int maxEpNumber = 0;
        for (Video video : videoList) {
            maxEpNumber = Math.max(maxEpNumber, video.getEpNumber());
        }
        pageCount = (maxEpNumber + EPS_PER_PAGE - 1) / EPS_PER_PAGE;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Page i holds episodes i*30+1 to i*30+30, the last page up to the highest episode.
     */
    @Override
    public Fragment getItem(int position) {
        int maxEpNumber = 0;
        for (Video video : videoList) {
            maxEpNumber = Math.max(maxEpNumber, video.getEpNumber());
        }
        EPFragment fragment = new EPFragment();
        fragment.setStart(position * EPS_PER_PAGE);
        fragment.setEnd(Math.min(position * EPS_PER_PAGE + EPS_PER_PAGE, maxEpNumber) - 1);
        fragment.setSource(source);
        fragment.setQuality(quality);
        fragment.setVideoList(videoList);
        fragment.setDownloadList(downloadList);
        fragment.setDownloadTmp(downloadTmp);
        fragment.setCached(cachedList);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EPFragment fragment = (EPFragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Picks every episode of the page that can be downloaded.
     */
    public void selectall(int position) {
        EPFragment fragment = pages.get(position);
        if (fragment != null) {
            fragment.selectAll();
        }
    }

    /**
     * Drops the picks of all pages on screen.
     */
    public void unselectAll() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).unselectAll();
        }
    }
}

/*
 * Supplies two pager pages: position 0 gives a PictureListFragment of the newest pictures, and any
 * other position gives a DiscoveryFragment. Both fragments are created lazily and then cached. The
 * newest-list fragment copies animeId, userId, event, trackPv and keyword only when it is first
 * built, so the setters must be called before the first getItem. setCount limits how many pages
 * the pager shows, starting at 2.
 */
package in.renvalio.Yuki.app.picture;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.renvalio.Yuki.data.PictureEvent;
import in.renvalio.Yuki.misc.TrackUtil;

public class PictureListPagerAdapter extends FragmentStatePagerAdapter {

    private PictureListFragment fragmentNewest;
    private DiscoveryFragment fragmentDiscovery;
    private int count;
    private String animeId;
    private String userId;
    private String trackPv;
    private String keyword;
    private PictureEvent event;

    public PictureListPagerAdapter(FragmentManager fm) {
        super(fm);
        count = 2;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Fragment getItem(int i) {
        // Any index other than 0, not only 1, returns the discovery page.
        return i == 0 ? getFragmentNewest() : getFragmentDiscovery();
    }

    public Fragment getFragmentDiscovery() {
        // Records a page view on every call, including calls that return the cached fragment.
        TrackUtil.trackPageView("image.explore");
        if (fragmentDiscovery == null) {
            fragmentDiscovery = DiscoveryFragment.newInstance();
        }
        return fragmentDiscovery;
    }

    public PictureListFragment getFragmentNewest() {
        if (fragmentNewest == null) {
            fragmentNewest = new PictureListFragment();
            fragmentNewest.setAnimeId(animeId);
            fragmentNewest.setUserId(userId);
            fragmentNewest.setEvent(event);
            fragmentNewest.setTrackPv(trackPv);
            fragmentNewest.setKeyword(keyword);
            // Orders by last comment time, then by insert time, both newest first.
            fragmentNewest.setSort("lastCommentedTime DESC, insertedTime DESC");
            // The banner shows when an event is set, or when neither keyword nor userId is set;
            // e.g. a keyword search without an event hides it.
            fragmentNewest.setShowBanner(event != null ? true : keyword == null && userId == null ? true : false);
        }
        return fragmentNewest;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public PictureEvent getEvent() {
        return event;
    }

    public void setEvent(PictureEvent eventId) {
        this.event = eventId;
    }

    public void setTrackPv(String trackPv) {
        this.trackPv = trackPv;
    }

    public String getTrackPv() {
        return trackPv;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}

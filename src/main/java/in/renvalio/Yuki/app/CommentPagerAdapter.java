/*
 * Supplies pages for the comment ViewPager. getCount reports one page, and getItem creates the
 * CommentFolloweeFragment for position 0 on first request and hands it the goto listener. Any
 * other position returns null.
 */
package in.renvalio.Yuki.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import in.renvalio.Yuki.app.fragments.CommentFolloweeFragment;

public class CommentPagerAdapter extends FragmentPagerAdapter {
    private CommentFolloweeFragment commentFolloweeFragment;
    private CommentHotListFragment commentHotListFragment;
    private CommentLatestListFragment commentLatestListFragment;
    private View.OnClickListener gotoHotListener;

    public CommentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int i) {
        System.out.println("CommentPagerAdapter getItem: " + i);
        Fragment f = null;
        switch(i) {
            case 0:
                // Created once and then reused; setGotoHotListener has to be called before the
                // first getItem(0), because a listener set later never reaches an existing
                // fragment.
                if(commentFolloweeFragment == null) {
                    commentFolloweeFragment = new CommentFolloweeFragment();
                    commentFolloweeFragment.setGotoHotListener(gotoHotListener);
                }
                f = commentFolloweeFragment;
                break;
        }
        return f;
    }

    public void setGotoHotListener(View.OnClickListener listener) {
        gotoHotListener = listener;
    }

}

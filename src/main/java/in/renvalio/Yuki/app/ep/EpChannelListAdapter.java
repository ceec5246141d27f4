/*
 * Adapts an array of channels to rows drawn by CategoryEpsRefreshView, with room for one
 * FakeRecommendedEpsView supplied from outside to sit among them. That extra row is backed by a
 * placeholder Channel whose id is "fake_channel", and getView puts the supplied view in its place.
 * Each add call re-runs setFakeRecommendedEpsView with the stored position and view, so a
 * placeholder is inserted every time channels are added.
 */
package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.view.anime.FakeRecommendedEpsView;
import in.renvalio.Yuki.view.home.CategoryEpAlbumView;
import in.renvalio.Yuki.view.home.CategoryEpView;
import in.renvalio.Yuki.view.home.CategoryEpsRefreshView;

public class EpChannelListAdapter extends SingleTypeAdapter<Channel> {

    private CategoryEpAlbumView.OnEpAlbumClickListener onEpAlbumClickListener;
    private CategoryEpView.OnEpClickListener onEpClickListener;
    private String pv;
    private FakeRecommendedEpsView fakeRecommendedEpsView;
    /**
     * -1 means no extra row, because a placeholder is only inserted for a position of 0 or more.
     */
    private int fakePosition = -1;
    public static final int TYPE_CHANNEL = 1;
    public static final int TYPE_FAKE_CHANNEL = 2;

    public void setPv(String pv) {
        this.pv = pv;
    }

    public EpChannelListAdapter(Activity activity) {
        super(activity);
    }

    public void setOnEpClickListener(CategoryEpView.OnEpClickListener listener) {
        this.onEpClickListener = listener;
    }

    public void setOnEpAlbumClickListener(CategoryEpAlbumView.OnEpAlbumClickListener onAlbumClickListener) {
        this.onEpAlbumClickListener = onAlbumClickListener;
    }

    @Override
    public void add(Channel[] objects) {
        super.add(objects);
        setFakeRecommendedEpsView(fakePosition, fakeRecommendedEpsView);
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends only on whether the position equals fakePosition.
        return position == fakePosition? TYPE_FAKE_CHANNEL: TYPE_CHANNEL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled fake view cannot be cast to CategoryEpsRefreshView, so a fresh view is made
        // rather than reusing it.
        if(convertView == null || convertView == fakeRecommendedEpsView) {
            convertView = new CategoryEpsRefreshView(getActivity());
        }
        Channel channel = getItem(position);
        // The placeholder is recognised by its id, so every channel in the list must have a
        // non-null id.
        if (channel.get_id().equals("fake_channel")) {
            fakeRecommendedEpsView.impression();
            convertView = fakeRecommendedEpsView;
        } else {
            CategoryEpsRefreshView eprefreshView = (CategoryEpsRefreshView)convertView;
            eprefreshView.setPv(pv);
            eprefreshView.setOnEpClickListener(onEpClickListener);
            eprefreshView.setOnEpAlbumClickListener(onEpAlbumClickListener);
            eprefreshView.setUp(channel, position, getCount());
        }
        return convertView;
    }

    /**
     * Stores the position and the view. If the list already has items, it inserts a placeholder at
     * fakePosition when that is inside the list, and appends it otherwise. With 3 channels,
     * fakePosition 1 puts it at index 1 and fakePosition 5 puts it at index 3. With an empty list
     * nothing is inserted until add runs.
     */
    public void setFakeRecommendedEpsView(int fakePosition, FakeRecommendedEpsView fakeRecommendedEpsView) {
        this.fakePosition = fakePosition;
        this.fakeRecommendedEpsView = fakeRecommendedEpsView;
        if(getCount() > 0 && fakePosition >= 0) {
            if (fakePosition < getCount()) {
                Channel fakeChannel = new Channel();
                fakeChannel.set_id("fake_channel");
                getData().add(fakePosition, fakeChannel);
                notifyDataSetChanged();
            } else {
                Channel fakeChannel = new Channel();
                fakeChannel.set_id("fake_channel");
                getData().add(fakeChannel);
                notifyDataSetChanged();
            }
        }
    }
}

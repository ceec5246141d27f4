package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.renvalio.Yuki.data.BoardItem;
import in.renvalio.Yuki.data.Picture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pictures of board items, shown as picture cards; an item of the list is the BoardItem.
 */
public class BoardItemPictureListAdapter extends BaseAdapter {
    private final PictureListAdapter pictureListAdapter;
    private List<BoardItem> boardItems = new ArrayList<>();
    /**
     * The item's pictures in the items' order: the list the picture cards are drawn from.
     */
    private final List<Picture> pictures = new ArrayList<>();

    public BoardItemPictureListAdapter(Activity activity) {
        pictureListAdapter = new PictureListAdapter(activity);
        pictureListAdapter.setListData(pictures);
    }

    public void setTrackEventPage(String trackEventPage) {
        pictureListAdapter.setTrackEventPage(trackEventPage);
    }

    public void setListData(ArrayList<BoardItem> boardItems) {
        this.boardItems = boardItems;
        pictures.clear();
        for (BoardItem boardItem : boardItems) {
            pictures.add(boardItem.getRelatedObject());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return boardItems.size();
    }

    @Override
    public Object getItem(int position) {
        return boardItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return pictureListAdapter.getView(position, convertView, parent);
    }

    /**
     * Removes the first item that holds the picture. The caller calls notifyDataSetChanged.
     */
    public void removeById(String pictureId) {
        Iterator<BoardItem> iterator = boardItems.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getRelatedObject().get_id().equals(pictureId)) {
                iterator.remove();
                break;
            }
        }
        pictureListAdapter.removeById(pictureId);
    }

    public void incrBoardCount(String pictureId) {
        pictureListAdapter.incrBoardCount(pictureId);
    }

    /**
     * Takes the vote and reply counts of the picture; true when they differ from those shown.
     */
    public boolean updateVoteReplyCount(Picture picture) {
        return pictureListAdapter.updateVoteReplyCount(picture);
    }
}

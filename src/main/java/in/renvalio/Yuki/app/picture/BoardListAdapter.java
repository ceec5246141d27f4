package in.renvalio.Yuki.app.picture;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.BoardFollowApi;
import in.renvalio.Yuki.api.BoardUnfollowApi;
import in.renvalio.Yuki.data.Board;
import in.renvalio.Yuki.data.DataReader;
import in.renvalio.Yuki.misc.BoardCoverMaker;
import in.renvalio.Yuki.misc.ScreenUtil;
import in.renvalio.Yuki.view.LoginReminderWindow;
import in.renvalio.peterson.network.NetworkMgr;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Boards with their covers and counts, each with a button to follow or unfollow it (a signed-in
 * user only). The button turns at once; the request goes out behind it.
 */
public class BoardListAdapter extends BaseAdapter implements IHHListAdapter<Board> {
    private final Activity activity;
    private final int coverSize;
    private List<Board> boards = new ArrayList<>();

    public BoardListAdapter(Activity activity) {
        this.activity = activity;
        coverSize = ScreenUtil.dp2px(72);
    }

    @Override
    public List<Board> getListData() {
        return boards;
    }

    @Override
    public boolean setListData(List<Board> data) {
        boards = data;
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        return boards.size();
    }

    @Override
    public Object getItem(int position) {
        return boards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.element_board, parent, false);
        }
        final Board board = boards.get(position);
        LinearLayout coverContainer = (LinearLayout) convertView.findViewById(R.id.coverContainer);
        coverContainer.removeAllViews();
        coverContainer.addView(BoardCoverMaker.make(activity, board.getImages(), coverSize, 1, 0, 0, 0, 0));
        ((TextView) convertView.findViewById(R.id.nameView)).setText(board.getName());
        ((TextView) convertView.findViewById(R.id.introView)).setText(board.getIntro());
        ((TextView) convertView.findViewById(R.id.infoView)).setText(
                activity.getString(R.string.boardInfo, board.getItemCount(), board.getFollowerCount()));

        TextView followButton = (TextView) convertView.findViewById(R.id.followButton);
        followButton.setSelected(board.isFollowing());
        followButton.setText(board.isFollowing() ? R.string.boardFollowing : R.string.boardFollow);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFollow(board);
            }
        });
        return convertView;
    }

    private void toggleFollow(Board board) {
        if (DataReader.getInstance().getCurrentUser() == null) {
            LoginReminderWindow.init(activity).show();
            return;
        }
        board.setFollowing(!board.isFollowing());
        if (board.isFollowing()) {
            BoardFollowApi api = new BoardFollowApi();
            api.setBoardId(board.get_id());
            NetworkMgr.getInstance().startSync(api);
            board.setFollowerCount(board.getFollowerCount() + 1);
        } else {
            BoardUnfollowApi api = new BoardUnfollowApi();
            api.setBoardId(board.get_id());
            NetworkMgr.getInstance().startSync(api);
            board.setFollowerCount(board.getFollowerCount() - 1);
        }
        notifyDataSetChanged();
    }
}

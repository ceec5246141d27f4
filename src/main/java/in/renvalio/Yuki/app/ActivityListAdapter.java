/*
 * Turns a list of Activity records into list rows, and can slip in extra non-data rows. At present
 * the only extra row is a promotion row that shows recommended users. The positions of extra rows
 * live in additionalViewArray: getCount adds them to the data size, and getItem shifts each data
 * index past every extra row placed before it. getView picks a timeline view class from the
 * activity's numeric type and reuses convertView where it can. It falls back to a blank View for
 * invalid items. setDisplayPromotion reads getListData().size(), so the data must be set before it
 * is called.
 */
package in.renvalio.Yuki.app;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.data.ExpertUser;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.view.UserPlainView;
import in.renvalio.Yuki.view.timeline.ActivityCreateJoinGroupView;
import in.renvalio.Yuki.view.timeline.ActivityEpCommentView;
import in.renvalio.Yuki.view.timeline.ActivityGameGiftView;
import in.renvalio.Yuki.view.timeline.ActivityGamePromotionView;
import in.renvalio.Yuki.view.timeline.ActivityPostAudioView;
import in.renvalio.Yuki.view.timeline.ActivityPostVideoView;
import in.renvalio.Yuki.view.timeline.ActivityRecommendUserView;
import in.renvalio.Yuki.view.timeline.ActivityRepostView;
import in.renvalio.Yuki.view.timeline.ActivityTimelinePostView;
import in.renvalio.Yuki.view.timeline.ActivityTopicView;
import in.renvalio.Yuki.view.timeline.ActivityVideoCommentView;
import in.renvalio.peterson.view.IHHListAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Also acts as the follow hook for the recommended-user row, and reports each follow with a toast.
 */
public class ActivityListAdapter extends StatefulEntityAdapter implements IHHListAdapter<Activity>, UserPlainView.OnFollowHook {

    protected android.app.Activity activity;
    private List<Activity> data;
    /**
     * Holds the string form of every activity type, split from a comma-separated list. An item's
     * view type is its index in this list, and the list size is the view type count.
     */
    private List<String> types;
    private ExpertUser[] users;
    private boolean displayFollowUserButton;
    private boolean displayPromotion;
    private static final int DEFAULT_PROMOTION_POSITION = 2;
    private int promotionPosition = DEFAULT_PROMOTION_POSITION;
    /**
     * Maps positions in the combined list to extra rows; only "promotion" is ever stored here.
     * Keys count combined positions, so each data row after a key moves down by one.
     */
    private SparseArray<String> additionalViewArray = new SparseArray<>();

    public ActivityListAdapter(android.app.Activity activity, List<Activity> data, boolean displayPromotion) {
        this.activity = activity;
        this.data = data;
        this.displayPromotion = displayPromotion;
        types = Arrays.asList(Activity.getAllTypesInString().split(","));
    }

    public ActivityListAdapter(android.app.Activity activity, List<Activity> data) {
        this(activity, data, false);
    }

    public void setDisplayFollowUserButton(boolean displayFollowUserButton) {
        this.displayFollowUserButton = displayFollowUserButton;
    }

    public void setDisplayPromotion(boolean displayPromotion) {
        if (displayPromotion) {
            // The position is clamped to the data size, so the row never lands past the end. With
            // 1 item it goes at position 1, and with 5 items it goes at 2.
            promotionPosition = Math.min(this.getListData().size(), DEFAULT_PROMOTION_POSITION);
            additionalViewArray.put(promotionPosition, "promotion");
        }

        this.displayPromotion = displayPromotion;
        notifyDataSetChanged();
    }

    public void setUsers(ExpertUser[] users) {
        this.users = users;
    }

    public ExpertUser[] getUsers() {
        return users;
    }

    @Override
    public int getCount() {
        // A null data list counts as zero rows, but any extra rows are still counted.
        return (data == null ? 0 : data.size()) + additionalViewArray.size();
    }

    @Override
    public Object getItem(int position) {
        Object result = null;
        // With no data, every position yields null, the promotion slot included.
        if (data.size() == 0) {
            return result;
        }

        // Extra-row positions hold no Activity, so they yield null.
        if (additionalViewArray.get(position) != null) {
            result = null;
        } else {
            // SparseArray keys are kept in ascending order, so the loop counts the extra rows that
            // come before the position. Example: promotion at 2 and position 5 give one key below
            // 5, so data.get(4) is returned.
            int totalOffset = 0;
            int index = 0;
            while (index < additionalViewArray.size()
                    && additionalViewArray.keyAt(index) < position) {
                totalOffset++;
                index++;
            }

            result = data.get(position - totalOffset);
        }

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is Adapter.IGNORE_ITEM_VIEW_TYPE, so extra rows and items that fail validForDisplay
        // are never recycled into other rows.
        int type = -1;
        Object dataItem = getItem(position);
        if (dataItem instanceof Activity) {
            Activity activity = (Activity) dataItem;
            if (activity.validForDisplay(getCurrentUser())) {
                int activityType = activity.getType();
                // indexOf returns -1 for a type missing from the list, which also opts the row out
                // of recycling.
                type = types.indexOf(String.valueOf(activityType));
            }
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        return types.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        Activity item = (Activity) getItem(position);
        // The promotion check comes first, because getItem returns null at that position.
        if (displayPromotion && position == promotionPosition) {
            v = getPromptView();
        } else if (item != null && item.validForDisplay(getCurrentUser())) {
            // Most branches only create a view when convertView is null and otherwise cast it
            // directly. This relies on getItemViewType giving each type its own recycling bucket.
            if (item.getType() == 10010) {
                if (v == null) {
                    v = new ActivityTimelinePostView(activity);
                }

                ((ActivityTimelinePostView)v).setUp(item, displayFollowUserButton);
            } else if (item.getType() == 10001) {
                // Type 10001 has two possible view classes under one view type, so the recycled
                // view is checked with instanceof before it is reused.
                EpComment epComment = (EpComment) item.getRelatedObject();
                if (epComment != null && epComment.getEp() != null) {
                    if (epComment.getEp().isAnimeEp()) {
                        if (v == null || !(v instanceof ActivityEpCommentView)) {
                            v = new ActivityEpCommentView(activity);
                        }

                        ((ActivityEpCommentView)v).setUp(item, displayFollowUserButton);
                    } else {
                        if (v == null || !(v instanceof ActivityVideoCommentView)) {
                            v = new ActivityVideoCommentView(activity);
                        }

                        ((ActivityVideoCommentView)v).setUp(item, displayFollowUserButton);
                    }
                } else {
                    // A comment with no related EpComment or episode gets a blank placeholder.
                    v = new View(activity);
                }
            } else if (item.getType() == 10009) {
                if (v == null) {
                    v = new ActivityPostVideoView(activity);
                }

                ((ActivityPostVideoView) v).setUp(item, displayFollowUserButton);
            } else if (item.getType() == 10007) {
                if (v == null) {
                    v = new ActivityPostAudioView(activity);
                }

                ((ActivityPostAudioView)v).setUp(item, displayFollowUserButton);
            } else if (item.getType() == 10004 || item.getType() == 10003) {
                // Types 10004 and 10003 share one view class.
                if (v == null) {
                    v = new ActivityCreateJoinGroupView(activity);
                }

                ((ActivityCreateJoinGroupView)v).setUp(item, displayFollowUserButton);
            } else if (item.getType() == 10002) {
                if (v == null) {
                    v = new ActivityTopicView(activity);
                }
                ((ActivityTopicView)v).setUp(item, displayFollowUserButton);
            } else if (item.getType() == 10011) {
                if (v == null) {
                    v = new ActivityRepostView(activity);
                }
                ((ActivityRepostView)v).setUp(item, displayFollowUserButton, true);
            } else if (item.getType() == 10012) {
                if (v == null) {
                    v = new ActivityGamePromotionView(activity);
                }
                ((ActivityGamePromotionView)v).setUp(item, displayFollowUserButton);
            } else if (item.getType() == 10013) {
                if (v == null) {
                    v = new ActivityGameGiftView(activity);
                }
                ((ActivityGameGiftView)v).setUp(item, displayFollowUserButton);
            }
        } else {
            // show an empty view if error occurs
            v = new View(activity);
        }

        return v;
    }

    /**
     * Builds a new view on every call, filled with the expert users. Without users it returns a
     * blank View.
     */
    protected View getPromptView() {
        View view;
        if (users != null && users.length > 0) {
            view = new ActivityRecommendUserView(activity);
            ((ActivityRecommendUserView) view).setUp(users);
            // The follow hook, which shows the toast, is attached only when the feed has no
            // activities.
            if (data == null || data.isEmpty()) {
                ((ActivityRecommendUserView) view).setOnFollowHook(this);
            }
        } else {
            // show an empty view if error occurs
            view = new View(activity);
        }

        return view;
    }

    @Override
    public List<Activity> getListData() {
        return data;
    }

    @Override
    public boolean setListData(List<Activity> data) {
        // Does not notify observers; the caller must refresh the list.
        this.data = data;
        return true;
    }

    public void add(int index, Activity activity) {
        data.add(index, activity);
        this.notifyDataSetChanged();
    }

    /**
     * Appends only activities that the list does not already contain, using equals, and returns
     * how many were added. It notifies whenever the array is non-null, even if nothing was added.
     */
    public int add(Activity[] activities) {
        int count = 0;
        if (activities != null) {
            for (Activity a:activities) {
                if (!data.contains(a)) {
                    data.add(a);
                    ++count;
                }
            }

            this.notifyDataSetChanged();
        }
        return count;
    }

    /**
     * Also drops the promotion row and all extra-row positions, so setDisplayPromotion(true) must
     * be called again to bring it back.
     */
    public void clear() {
        data.clear();
        displayPromotion = false;
        additionalViewArray.clear();
        notifyDataSetInvalidated();
    }

    public void remove(Activity activity) {
        if (activity != null) {
            // Removal matches by equals, and the list is invalidated even when nothing was found.
            data.remove(activity);
            notifyDataSetInvalidated();
        }
    }

    @Override
    public void afterFollow(User user) {
        // Shows a short toast that includes the followed user's nickname.
        if (user != null) {
            Toast.makeText(activity, "已关注 @" + user.getNickname() + ", " + "下拉刷新可以查看动态", Toast.LENGTH_SHORT).show();
        }
    }
}

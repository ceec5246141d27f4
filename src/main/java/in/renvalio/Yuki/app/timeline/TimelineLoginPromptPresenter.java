package in.renvalio.Yuki.app.timeline;

import in.renvalio.Yuki.api.GlobalActivityApi;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.peterson.api.ApiCallResponse;
import in.renvalio.peterson.network.NetworkMgr;

/**
 * Loads the popular activities for the visitor's timeline page and hands each page to the
 * fragment that it was given by {@link #onTakeView}.
 */
public class TimelineLoginPromptPresenter implements NetworkMgr.OnApiCallFinishedListener {
    private TimelineLoginPromptFragment view;
    private GlobalActivityApi api;
    private boolean fresh;

    /**
     * The fragment that shows the pages, or null once its view is gone.
     */
    public void onTakeView(TimelineLoginPromptFragment view) {
        this.view = view;
        if (view != null) {
            NetworkMgr.getInstance().addOnApiCallFinishedListener(this);
        } else {
            NetworkMgr.getInstance().removeOnApiCallFinishedListener(this);
        }
    }

    /**
     * Loads the first page; fresh replaces what the list shows.
     */
    public void load(boolean fresh) {
        loadActivities(0, fresh);
    }

    public void loadActivities(int offset, boolean fresh) {
        this.fresh = fresh;
        api = new GlobalActivityApi(0, ActivityListFragment.TYPES, offset, GlobalActivityApi.DEFAULT_LIMIT);
        NetworkMgr.getInstance().startSync(api);
    }

    /**
     * A failed page counts as an empty one.
     */
    @Override
    public void onApiCallFinished(ApiCallResponse<?> response) {
        if (response.getApi() != api || view == null) {
            return;
        }
        Activity[] activities = response.isSucceeded() && response.getData() != null
                ? (Activity[]) response.getData() : new Activity[0];
        view.showActivities(activities, fresh);
    }
}

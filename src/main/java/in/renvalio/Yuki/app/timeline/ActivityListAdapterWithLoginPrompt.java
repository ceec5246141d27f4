package in.renvalio.Yuki.app.timeline;

import android.view.View;

import in.renvalio.Yuki.app.ActivityListAdapter;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.view.LoginPromptItemView;

import java.util.ArrayList;

/**
 * The activity list shown to a visitor: its promotion row is a prompt to sign in with Weibo or
 * QQ, placed once per list.
 */
public class ActivityListAdapterWithLoginPrompt extends ActivityListAdapter {
    private boolean promptPlaced;

    public ActivityListAdapterWithLoginPrompt(android.app.Activity activity, ArrayList<Activity> data) {
        super(activity, data, false);
    }

    /**
     * Showing is asked for with every page; the prompt keeps the place it got first.
     */
    @Override
    public void setDisplayPromotion(boolean displayPromotion) {
        if (displayPromotion && promptPlaced) {
            return;
        }
        promptPlaced = displayPromotion;
        super.setDisplayPromotion(displayPromotion);
    }

    @Override
    public void clear() {
        promptPlaced = false;
        super.clear();
    }

    @Override
    protected View getPromptView() {
        return new LoginPromptItemView(activity);
    }
}

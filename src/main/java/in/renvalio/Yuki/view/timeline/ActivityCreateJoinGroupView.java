package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.data.Group;

/**
 * Timeline row of a user creating (type 10003) or joining (10004) a group; the group opens on a
 * tap.
 */
public class ActivityCreateJoinGroupView extends BaseActivityView {
    private final ImageView groupImage;
    private final TextView groupName;
    private final TextView groupIntro;

    public ActivityCreateJoinGroupView(Context context) {
        super(context, R.layout.include_activity_group);
        groupImage = (ImageView) findViewById(R.id.groupImage);
        groupName = (TextView) findViewById(R.id.groupName);
        groupIntro = (TextView) findViewById(R.id.groupIntro);
    }

    public void setUp(Activity activity, boolean showFollowButton) {
        if (activity == null || !(activity.getRelatedObject() instanceof Group)) {
            setVisibility(GONE);
            return;
        }
        final Group group = (Group) activity.getRelatedObject();
        String text = (activity.getType() == 10003 ? "创建了小组 #" : "加入了小组 #") + group.getName() + "#";
        if (!setUpFrame(activity, activity.getPostedTime(), text, showFollowButton)) {
            return;
        }
        actionView.setVisibility(GONE);
        groupName.setText(group.getName());
        groupIntro.setText(group.getIntro());
        groupImage.setImageDrawable(null);
        if (group.getIcon() != null) {
            ImageLoader.getInstance().displayImage(group.getIcon().getUrl(), groupImage);
        }
        attachmentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.sharedRouter().open("group/" + group.get_id());
            }
        });
    }
}

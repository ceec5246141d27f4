package in.renvalio.Yuki.view.timeline;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Activity;
import in.renvalio.Yuki.misc.TimeUtils;

import java.util.Map;

/**
 * Timeline row of a recording that a user posted (type 10007): its title and length.
 */
public class ActivityPostAudioView extends BaseActivityView {
    private final ImageView coverView;
    private final TextView titleView;

    public ActivityPostAudioView(Context context) {
        super(context, R.layout.include_activity_media);
        coverView = (ImageView) findViewById(R.id.coverImageView);
        titleView = (TextView) findViewById(R.id.titleTextView);
    }

    public void setUp(Activity activity, boolean showFollowButton) {
        Map<String, Object> audio = activity == null ? null : relatedMap(activity);
        if (audio == null || !setUpFrame(activity, activity.getPostedTime(),
                getContext().getString(R.string.postedAudio), showFollowButton)) {
            setVisibility(GONE);
            return;
        }
        String duration = string(audio, "duration");
        String title = string(audio, "title");
        titleView.setText(duration == null ? title
                : title + "  " + TimeUtils.formatDuration(Long.parseLong(duration)));
        coverView.setImageResource(R.drawable.timeline_audio_cover);
        actionView.setVisibility(GONE);
    }
}

package in.renvalio.Yuki.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.video.ContributeVideoActivity;
import in.renvalio.Yuki.app.video.VideoURLInputActivity;
import in.renvalio.Yuki.data.DataReader;

/**
 * The two ways to submit a video: by its address, which needs a signed-in user, or from a
 * computer. The owner sizes and places the popup.
 */
public class PostAnimePopup extends PopupWindow {

    public PostAnimePopup(final Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_post_anime, null));
        View content = getContentView();
        content.findViewById(R.id.postByUrlBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DataReader.getInstance().getCurrentUser() == null) {
                    LoginReminderWindow.init(activity).show("登录后才能投稿哦~");
                    return;
                }
                activity.startActivity(new Intent(activity, VideoURLInputActivity.class));
                dismiss();
            }
        });
        content.findViewById(R.id.postByComputerBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, ContributeVideoActivity.class));
                dismiss();
            }
        });
    }
}

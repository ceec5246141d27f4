/*
 * Shows the episode title and source of a Video passed in the launching intent, counts down, and
 * then opens WebVideoActivity for the video's page unless the user cancels. onCreate fills the
 * views and posts the first tick to JumpHander. Each tick re-posts itself one second later until
 * count reaches zero, and then the play view is clicked programmatically. play() and cancel() both
 * finish the activity, and onDestroy removes any pending tick.
 */
package in.renvalio.Yuki.app.anime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.WebVideoActivity;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.Video;
import in.renvalio.Yuki.data.VideoPlayInfo;

import java.lang.ref.WeakReference;

public class ExclusiveAnimeTipActivity extends BaseActivity {

    @Bind(R.id.countdown)
    TextView countdown;
    @Bind(R.id.source)
    TextView source;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.play)
    TextView play;
    @Bind(R.id.cancel)
    TextView cancel;

    private String animeName;
    private Video video;
    /**
     * Seconds shown in the countdown view; only JumpHander decrements it.
     */
    private int count = 4;
    private JumpHander jumpHander = new JumpHander(this);

    /**
     * Serves as the message's what code, not as a duration; the tick interval is the 1000 ms in
     * handleMessage.
     */
    final int COUNTDOWN = 1000 * 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclusive_anime_tip);
        ButterKnife.bind(this);

        // read extras
        video = (Video) getIntent().getSerializableExtra("video");
        animeName = getIntent().getStringExtra("animeName");

        // ui
        title.setText(animeName + " 第" + video.getEpNumber() + "话");
        source.setText(video.getSourceWording());
        countdown.setText(String.valueOf(count));
        // Sent without delay, so the 4 shown above is replaced by 3 at once. Then 2 and 1 follow
        // at one-second steps, and the jump happens about three seconds after start.
        jumpHander.sendMessage(Message.obtain(jumpHander, COUNTDOWN));
    }

    @OnClick(R.id.play)
    public void play() {
        Intent intent = new Intent(this, WebVideoActivity.class);
        VideoPlayInfo videoPlayInfo = new VideoPlayInfo();
        videoPlayInfo.setPlayDelay(-1l);
        videoPlayInfo.setVideoPageUrl(video.getUrl());
        intent.putExtra("videoPlayInfo", videoPlayInfo);
        intent.putExtra("title", animeName + " 第 " + video.getEpNumber() + " 话");
        // The source extra is added only when present, so the receiver finds no "source" key
        // rather than a null value.
        if (video.getSourceWording() != null) {
            intent.putExtra("source", video.getSourceWording());
        }
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消任务
        jumpHander.removeMessages(COUNTDOWN);
    }

    class JumpHander extends Handler {

        WeakReference<Context> context;
        public JumpHander(Context c) {
            this.context = new WeakReference<Context>(c);
        }

        @Override
        public void handleMessage(Message message) {
            // Ticks are ignored once the weakly held context has been collected, or when the
            // message is not a COUNTDOWN one.
            if (this.context.get() != null && message.what == COUNTDOWN) {
                count -= 1;
                countdown.setText(String.valueOf(count));
                if (count > 0) {
                    sendMessageDelayed(Message.obtain(this, COUNTDOWN), 1000);
                } else {
                    // performClick invokes the bound click listener, which calls play() and opens
                    // the video screen.
                    play.performClick();
                    finish();
                }
            }
        }
    }

}

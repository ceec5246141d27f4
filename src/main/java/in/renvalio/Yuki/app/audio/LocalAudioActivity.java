/*
 * Plays back a locally recorded audio passed in as a RawRecord and lets the user publish it or
 * open its info editor. A selected play button means ready to play. Pressing it then registers for
 * EventBus events and either starts AudioService with the file URL or, if the service runs, posts
 * a PlayCommand; pressing it otherwise posts a StopCommand. Progress, buffering, error and finish
 * events from the bus drive the seek bar and duration text, and releasing the seek bar posts a
 * SeekCommand. Stopping the activity unregisters, stops playback and resets the button.
 */
package in.renvalio.Yuki.app.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.audio.RawRecord;
import in.renvalio.Yuki.event.audio.AudioFinishEvent;
import in.renvalio.Yuki.event.audio.BufferingUpdateEvent;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.PlayErrorEvent;
import in.renvalio.Yuki.event.audio.ProgressUpdateEvent;
import in.renvalio.Yuki.event.audio.SeekCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.AudioPostManager;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.misc.TimeUtils;

public class LocalAudioActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
  @Bind(R.id.durationView) TextView durationView;
  @Bind(R.id.titleView) TextView titleView;
  @Bind(R.id.coverView) ImageView coverView;
  @Bind(R.id.introView) TextView introView;
  @Bind(R.id.playBtn) View playBtn;
  @Bind(R.id.seekBar) SeekBar seekBar;
  @Bind(R.id.naviMoreButton) View naviRightBtn;

  private RawRecord rawRecord;

  @OnClick(R.id.naviBackButton) void back() {
    finish();
  }

  @OnClick(R.id.playBtn) void playPause(View playBtn) {
    if (playBtn.isSelected()) {
      registerEventBus();
      // A service that is not yet running is started with only the file URL extra. A running one
      // receives the record converted to an Audio in a PlayCommand.
      if (!AudioService.isRunning()) {
        Intent service = new Intent(getApplicationContext(), AudioService.class);
        service.putExtra("url", rawRecord.getFileUrl());
        startService(service);
      } else {
        EventBus.getDefault().post(new PlayCommand(rawRecord.toAudio()));
      }
    } else {
      EventBus.getDefault().post(new StopCommand());
    }
    // The selected state flips after the command is sent, so the next press does the opposite
    // action.
    playBtn.setSelected(!playBtn.isSelected());
  }

  @OnClick(R.id.publishBtn) void upload() {
    AudioPostManager.getInstance(getApplicationContext()).post(rawRecord);
  }

  @OnClick(R.id.editBtn) void edit(){
    if (rawRecord != null) {
      Intent intent = new Intent(getApplicationContext(),
                                 RecordAudioEditInfoActivity.class);
      intent.putExtra("rawRecord", rawRecord);
      startActivity(intent);
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  /**
   * Only the final position is sent when the drag ends. It is on the same scale the progress
   * handler writes, a percentage.
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    int progress = seekBar.getProgress();
    EventBus.getDefault().post(new SeekCommand(progress));
  }

  public void onEventMainThread(ProgressUpdateEvent progressUpdateEvent) {
    int duration = progressUpdateEvent.getDuration();
    int currentPosition = progressUpdateEvent.getCurrentPosition();
    // Times arrive in milliseconds; a zero or negative duration gives 0 instead of dividing by
    // zero. For example, 45000 of 180000 gives 25, and the text shows 45 and 180 seconds
    // formatted.
    int percent = duration > 0 ? currentPosition * 100 / duration : 0;
    seekBar.setProgress(percent);
    durationView.setText(TimeUtils.formatDuration(currentPosition / 1000L) + " / " + TimeUtils.formatDuration(duration / 1000L));
  }

  public void onEventMainThread(BufferingUpdateEvent bufferingUpdateEvent) {
    seekBar.setSecondaryProgress(bufferingUpdateEvent.getPercent());
  }

  public void onEventMainThread(PlayErrorEvent playErrorEvent) {
    showToast(getString(R.string.audioPlayFailure));
  }

  /**
   * When playback ends, the bar and button return to the ready state and init redraws the record
   * details.
   */
  public void onEventMainThread(AudioFinishEvent audioFinishEvent) {
    seekBar.setProgress(0);
    playBtn.setSelected(true);
    init();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_audio_local);
    ButterKnife.bind(this);
    naviRightBtn.setVisibility(View.GONE);

    // Without a RawRecord in the intent there is nothing to play, so the activity closes before
    // init can dereference it.
    rawRecord = (RawRecord) getIntent().getSerializableExtra("rawRecord");
    if (rawRecord != null) {
      init();
    }
    else {
      finish();
    }
  }

  private void init() {
    ImageDisplayHelper.displayImage(rawRecord.getCoverUrl(), coverView);
    durationView.setText("00:00 / "
        + TimeUtils.formatDuration(rawRecord.getDuration()));
    titleView.setText(rawRecord.getTitle());
    introView.setText(rawRecord.getIntro());
    seekBar.setOnSeekBarChangeListener(this);
    playBtn.setSelected(true);
  }

  @Override
  public void onStop() {
    super.onStop();
    unregisterEventBus();
    // Playback stops whenever the activity leaves the screen. The StopCommand is posted after
    // unregistering, so this activity receives no events it causes.
    EventBus.getDefault().post(new StopCommand());
    playBtn.setSelected(true);
  }

  private void registerEventBus() {
    // The check avoids a second registration when play is pressed again, which EventBus would
    // reject with an exception.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // The service flag is set true here and false in unregisterEventBus, so it follows whether
    // this activity is listening.
    AudioService.setEventBusOk(true);
  }

  private void unregisterEventBus() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    AudioService.setEventBusOk(false);
  }
}

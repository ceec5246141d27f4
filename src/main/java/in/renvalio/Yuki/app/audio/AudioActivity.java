/*
 * Hosts an AudioFragment for one audio item, taken from the launching intent either as a
 * serialized Audio or as a bare audioId. On first creation it adds the fragment, routes keyboard
 * show and hide callbacks to it, and starts AudioService. Back presses first go to the fragment.
 * While started, the activity listens on EventBus for loaded Audio data.
 */
package in.renvalio.Yuki.app.audio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.api.AudioAPI;
import in.renvalio.Yuki.app.BaseActivity;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.event.DataLoadedEvent;

public class AudioActivity extends BaseActivity {

  @Bind(R.id.naviMoreButton)
  View rightButton;
  @Bind(R.id.naviTextView)
  TextView naviTextView;

  private String audioId;

  private AudioAPI audioAPI;
  private Audio audio;

  private AudioFragment fragment;

  @OnClick(R.id.naviBackButton)
  void onBackClick(){
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_audio);

    ButterKnife.bind(this);
    rightButton.setVisibility(View.GONE);
    naviTextView.setText(getString(R.string.audio));

    Audio audio = (Audio) getIntent().getSerializableExtra("audio");
    // A serialized Audio takes precedence over the audioId extra. finish() only schedules closing,
    // so the rest of onCreate still runs when both are missing.
    audioId = audio == null ? getIntent().getStringExtra("audioId") : audio.get_id();
    if (audioId == null) {
      finish();
    }
    FragmentManager fm = getSupportFragmentManager();
    // After recreation the fragment manager already holds the fragment, so none is added. The
    // fragment field and the keyboard callback then stay null in this instance.
    if (fm.findFragmentById(R.id.fragment) == null) {
      fragment = AudioFragment.newInstance(
          audio, audioId, getIntent().getBooleanExtra("showKeyboard", false));
      fm.beginTransaction().replace(R.id.fragment, fragment).commit();
      onKeyboardShowHide = fragment;
    }
    startService(new Intent(getApplicationContext(), AudioService.class));
  }

  @Override public void onBackPressed() {
    // The activity goes back only when there is no fragment or the fragment's hideEmotionInputView
    // returns false.
    if (fragment == null || !fragment.hideEmotionInputView()) {
      super.onBackPressed();
    }
  }

  @Override
  protected boolean monitorKeyboard() {
    return true;
  }

  /**
   * Set only when this activity adds the fragment; the keyboard overrides below do nothing while
   * it is null.
   */
  private OnKeyboardShowHide onKeyboardShowHide;
  public interface OnKeyboardShowHide {
    void onKeyboardShow();
    void onKeyboardHide();
  }

  @Override
  public void onKeyboardShow() {
    if (onKeyboardShowHide != null) {
      onKeyboardShowHide.onKeyboardShow();
    }
  }

  @Override
  public void onKeyboardHide() {
    if (onKeyboardShowHide != null) {
      onKeyboardShowHide.onKeyboardHide();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected int getBackgroundColorResource() {
    return R.color.White;
  }

  /**
   * Keeps the latest Audio delivered in a DataLoadedEvent; events carrying other data types are
   * ignored.
   */
  public void onEventMainThread(DataLoadedEvent event) {
    if (event.getData() instanceof Audio) {
      audio = (Audio) event.getData();
    }
  }
}

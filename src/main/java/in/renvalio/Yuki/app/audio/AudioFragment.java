package in.renvalio.Yuki.app.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.apiv2.AudioAPI;
import in.renvalio.Yuki.apiv2.BaseApiListener;
import in.renvalio.Yuki.apiv2.DanmakuAPI;
import in.renvalio.Yuki.app.BaseFragment;
import in.renvalio.Yuki.app.emotion.EmotionFragment;
import in.renvalio.Yuki.app.emotion.EmotionPagerFragment;
import in.renvalio.Yuki.benchmark.RetrofitAdapter;
import in.renvalio.Yuki.data.ApiErrorMessage;
import in.renvalio.Yuki.data.Audio;
import in.renvalio.Yuki.data.Danmaku;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.data.Vote;
import in.renvalio.Yuki.event.DataLoadedEvent;
import in.renvalio.Yuki.event.audio.AudioFinishEvent;
import in.renvalio.Yuki.event.audio.PlayCommand;
import in.renvalio.Yuki.event.audio.PlayErrorEvent;
import in.renvalio.Yuki.event.audio.ProgressUpdateEvent;
import in.renvalio.Yuki.event.audio.SeekCommand;
import in.renvalio.Yuki.event.audio.StopCommand;
import in.renvalio.Yuki.misc.TimeUtils;
import in.renvalio.Yuki.view.DanmakuView;
import in.renvalio.Yuki.view.LoginReminderWindow;

/**
 * An audio post: its title and intro, the player, the bullets (danmaku) flying over it at their
 * time points, the input to send one (with emotions) and the vote button. Given only the id, it
 * reads the audio first and posts it as a DataLoadedEvent.
 */
public class AudioFragment extends BaseFragment implements AudioActivity.OnKeyboardShowHide,
        EmotionFragment.OnEmotionClickListener, SeekBar.OnSeekBarChangeListener {

    private Audio audio;
    private String audioId;
    private boolean showKeyboard;

    private TextView titleView;
    private TextView introView;
    private TextView durationView;
    private View playBtn;
    private SeekBar seekBar;
    private DanmakuView danmakuView;
    private EditText bulletEditText;
    private View emotionFragmentView;
    private View voteBtn;

    public static AudioFragment newInstance(Audio audio, String audioId, boolean showKeyboard) {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        args.putSerializable("audio", audio);
        args.putString("audioId", audioId);
        args.putBoolean("showKeyboard", showKeyboard);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audio = (Audio) getArguments().getSerializable("audio");
        audioId = getArguments().getString("audioId");
        showKeyboard = getArguments().getBoolean("showKeyboard");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        setUpLoadingView(view);
        titleView = (TextView) view.findViewById(R.id.titleView);
        introView = (TextView) view.findViewById(R.id.introView);
        durationView = (TextView) view.findViewById(R.id.durationView);
        playBtn = view.findViewById(R.id.playBtn);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        danmakuView = (DanmakuView) view.findViewById(R.id.danmakuView);
        bulletEditText = (EditText) view.findViewById(R.id.bulletEditText);
        emotionFragmentView = view.findViewById(R.id.emotionFragment);
        voteBtn = view.findViewById(R.id.voteBtn);

        playBtn.setSelected(true);
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPause();
            }
        });
        seekBar.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.emotionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emotionFragmentView.setVisibility(
                        emotionFragmentView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                hideKeyboard();
            }
        });
        view.findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBullet();
            }
        });
        voteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote();
            }
        });

        Fragment emotions = getChildFragmentManager().findFragmentById(R.id.emotionFragment);
        if (emotions == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.emotionFragment, EmotionPagerFragment.newInstance(this)).commit();
        }

        if (audio != null) {
            showAudio();
        } else {
            loadingIndicator.setVisibility(View.VISIBLE);
            RetrofitAdapter.getInstance().create(AudioAPI.class).findAudio(audioId, new BaseApiListener<Audio>(this) {
                @Override
                protected void onApiSuccess(Audio data) {
                    loadingIndicator.setVisibility(View.GONE);
                    if (data != null) {
                        audio = data;
                        EventBus.getDefault().post(new DataLoadedEvent(audio));
                        showAudio();
                    }
                }

                @Override
                protected void onApiFailure(ApiErrorMessage message) {
                    loadingIndicatorText.setText(R.string.audioLoadFailure);
                }
            });
        }
        if (showKeyboard) {
            bulletEditText.requestFocus();
        }
        return view;
    }

    private void showAudio() {
        titleView.setText(audio.getTitle());
        introView.setText(audio.getIntro());
        durationView.setText("00:00 / " + TimeUtils.formatDuration(audio.getDuration()));
        RetrofitAdapter.getInstance().create(DanmakuAPI.class).findByAudioId(audioId, 0,
                audio.getDuration(), new BaseApiListener<Danmaku[]>(this) {
                    @Override
                    protected void onApiSuccess(Danmaku[] data) {
                        danmakuView.addDanmakus(data);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                    }
                });
    }

    /**
     * Selected means stopped: pressing plays (starting the player service if it is not running),
     * else stops.
     */
    private void playPause() {
        if (audio == null) {
            return;
        }
        if (playBtn.isSelected()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            AudioService.setEventBusOk(true);
            if (!AudioService.isRunning()) {
                Intent service = new Intent(getActivity().getApplicationContext(), AudioService.class);
                service.putExtra("url", audio.getFileUrl());
                getActivity().startService(service);
            } else {
                EventBus.getDefault().post(new PlayCommand(audio));
            }
        } else {
            EventBus.getDefault().post(new StopCommand());
        }
        playBtn.setSelected(!playBtn.isSelected());
    }

    public void onEventMainThread(ProgressUpdateEvent event) {
        int duration = event.getDuration();
        int position = event.getCurrentPosition();
        seekBar.setProgress(duration > 0 ? position * 100 / duration : 0);
        durationView.setText(TimeUtils.formatDuration(position / 1000L) + " / "
                + TimeUtils.formatDuration(duration / 1000L));
        danmakuView.update(duration, position);
    }

    public void onEventMainThread(AudioFinishEvent event) {
        seekBar.setProgress(0);
        playBtn.setSelected(true);
    }

    public void onEventMainThread(PlayErrorEvent event) {
        playBtn.setSelected(true);
        showToast(getString(R.string.audioPlayFailure));
    }

    /**
     * Sends the input as a bullet at the current second; signing in comes first.
     */
    private void sendBullet() {
        final String content = bulletEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content) || audio == null) {
            return;
        }
        User user = User.current();
        if (user == null) {
            LoginReminderWindow.init(getActivity()).show();
            return;
        }
        RetrofitAdapter.getInstance().create(DanmakuAPI.class).post(audioId, user.get_id(), content,
                danmakuView.getTime(), new BaseApiListener<Danmaku>(this) {
                    @Override
                    protected void onApiSuccess(Danmaku data) {
                        bulletEditText.setText("");
                        danmakuView.addDanmakus(data);
                    }

                    @Override
                    protected void onApiFailure(ApiErrorMessage message) {
                        showToast(getString(R.string.bulletSendFailure));
                    }
                });
    }

    /**
     * Votes, or takes the vote back when the button shows it was given.
     */
    private void vote() {
        if (User.current() == null) {
            LoginReminderWindow.init(getActivity()).show();
            return;
        }
        final boolean voted = voteBtn.isSelected();
        BaseApiListener<Vote> listener = new BaseApiListener<Vote>(this) {
            @Override
            protected void onApiSuccess(Vote data) {
                voteBtn.setSelected(!voted);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage message) {
            }
        };
        AudioAPI audioAPI = RetrofitAdapter.getInstance().create(AudioAPI.class);
        if (voted) {
            audioAPI.unvoteAudio(audioId, listener);
        } else {
            audioAPI.voteAudio(audioId, listener);
        }
    }

    /**
     * Closes the emotion panel; false when it was not open.
     */
    public boolean hideEmotionInputView() {
        if (emotionFragmentView != null && emotionFragmentView.getVisibility() == View.VISIBLE) {
            emotionFragmentView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(bulletEditText.getWindowToken(), 0);
    }

    @Override
    public void onKeyboardShow() {
        hideEmotionInputView();
    }

    @Override
    public void onKeyboardHide() {
    }

    @Override
    public void onClick(String emotion) {
        bulletEditText.append(emotion);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        EventBus.getDefault().post(new SeekCommand(seekBar.getProgress()));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AudioService.setEventBusOk(false);
        EventBus.getDefault().post(new StopCommand());
        if (playBtn != null) {
            playBtn.setSelected(true);
        }
    }
}

package in.renvalio.Yuki.app.audio;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

/**
 * ButterKnife binder for LocalAudioActivity: the record's views, the seek bar, and the back,
 * play, publish and edit buttons.
 */
public class LocalAudioActivity$$ViewBinder<T extends LocalAudioActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.durationView, "field 'durationView'");
    target.durationView = finder.castView(view, R.id.durationView, "field 'durationView'");
    view = finder.findRequiredView(source, R.id.titleView, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleView, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.coverView, "field 'coverView'");
    target.coverView = finder.castView(view, R.id.coverView, "field 'coverView'");
    view = finder.findRequiredView(source, R.id.introView, "field 'introView'");
    target.introView = finder.castView(view, R.id.introView, "field 'introView'");
    view = finder.findRequiredView(source, R.id.playBtn, "field 'playBtn' and method 'playPause'");
    target.playBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playPause(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.naviMoreButton, "field 'naviRightBtn'");
    target.naviRightBtn = view;
    view = finder.findRequiredView(source, R.id.naviBackButton, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.publishBtn, "method 'upload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.upload();
      }
    });
    view = finder.findRequiredView(source, R.id.editBtn, "method 'edit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.edit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.durationView = null;
    target.titleView = null;
    target.coverView = null;
    target.introView = null;
    target.playBtn = null;
    target.seekBar = null;
    target.naviRightBtn = null;
  }
}

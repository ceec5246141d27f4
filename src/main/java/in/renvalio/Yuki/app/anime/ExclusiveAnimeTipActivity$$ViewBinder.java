/*
 * Connects ExclusiveAnimeTipActivity's five TextView fields to the inflated layout and sends
 * clicks on the play and cancel views to the activity's play() and cancel(). bind runs after the
 * layout is set, and unbind clears every field it assigned so the activity stops holding the
 * views.
 */
package in.renvalio.Yuki.app.anime;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;

public class ExclusiveAnimeTipActivity$$ViewBinder<T extends ExclusiveAnimeTipActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing one of these ids fails here, and the quoted
    // text names the field or method in the error.
    view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
    target.countdown = finder.castView(view, R.id.countdown, "field 'countdown'");
    view = finder.findRequiredView(source, R.id.source, "field 'source'");
    target.source = finder.castView(view, R.id.source, "field 'source'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.play, "field 'play' and method 'play'");
    target.play = finder.castView(view, R.id.play, "field 'play'");
    // The countdown handler's performClick on this view also goes through this listener, so an
    // automatic start reaches the same play() as a tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.play();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.cancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.countdown = null;
    target.source = null;
    target.title = null;
    target.play = null;
    target.cancel = null;
  }
}

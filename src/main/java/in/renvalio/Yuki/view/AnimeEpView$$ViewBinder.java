/*
 * Connects an AnimeEpView to the four child views of its inflated layout and clears those fields
 * again on unbind. bind must run after inflation, because each lookup is required and fails if its
 * id is absent.
 */
package in.renvalio.Yuki.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class AnimeEpView$$ViewBinder<T extends AnimeEpView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only names the field in the error raised when the view is missing;
    // castView then converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = finder.castView(view, R.id.innerView, "field 'innerView'");
    view = finder.findRequiredView(source, R.id.coverImageView, "field 'coverImageView'");
    target.coverImageView = finder.castView(view, R.id.coverImageView, "field 'coverImageView'");
    view = finder.findRequiredView(source, R.id.epNumberView, "field 'epNumberView'");
    target.epNumberView = finder.castView(view, R.id.epNumberView, "field 'epNumberView'");
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.titleTextView, "field 'titleTextView'");
  }

  @Override public void unbind(T target) {
    target.innerView = null;
    target.coverImageView = null;
    target.epNumberView = null;
    target.titleTextView = null;
  }
}

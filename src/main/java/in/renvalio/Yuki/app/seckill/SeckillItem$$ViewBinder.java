/*
 * Binds the eight child views that SeckillItem needs, by id, from the given source, and nulls them
 * all on unbind. progress and progressContainer are plain View fields, so they are assigned
 * directly without a cast; the others go through castView to their declared types.
 */
package in.renvalio.Yuki.app.seckill;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.RoundImageView;

public class SeckillItem$$ViewBinder<T extends SeckillItem>
    implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // The field is imageView but the id is image, and the description string carries the field
    // name, so an error for a missing view points at the Java field.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.progress_container, "field 'progressContainer'");
    target.progressContainer = view;
    // The three phase_* ids map to the fields info, brought and available.
    view = finder.findRequiredView(source, R.id.phase_info, "field 'info'");
    target.info = finder.castView(view, R.id.phase_info, "field 'info'");
    view = finder.findRequiredView(source, R.id.phase_brought, "field 'brought'");
    target.brought = finder.castView(view, R.id.phase_brought, "field 'brought'");
    view = finder.findRequiredView(source, R.id.phase_available, "field 'available'");
    target.available = finder.castView(view, R.id.phase_available, "field 'available'");
    view = finder.findRequiredView(source, R.id.btnBuy, "field 'btnBuy'");
    target.btnBuy = finder.castView(view, R.id.btnBuy, "field 'btnBuy'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.title = null;
    target.progress = null;
    target.progressContainer = null;
    target.info = null;
    target.brought = null;
    target.available = null;
    target.btnBuy = null;
  }
}

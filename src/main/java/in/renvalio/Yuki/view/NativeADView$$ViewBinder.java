/*
 * Binds NativeADView's four annotated fields to views in its inflated layout, and clears them
 * again. findRequiredView fails with the quoted field description if an id is missing, and
 * castView converts the view to the field's type.
 */
package in.renvalio.Yuki.view;

import android.view.View;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class NativeADView$$ViewBinder<T extends NativeADView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.native_main_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.native_main_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.native_main_title, "field 'title'");
    target.title = finder.castView(view, R.id.native_main_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.native_main_desc, "field 'desc'");
    target.desc = finder.castView(view, R.id.native_main_desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.download, "field 'download'");
    // download is declared as a plain View, so no cast is needed.
    target.download = view;
  }

  /**
   * Nulling the fields drops the target's references to the layout's views.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.title = null;
    target.desc = null;
    target.download = null;
  }
}

/*
 * Wires EpActionBottomView to its inflated layout through ButterKnife: bind looks up each view by
 * id under source, stores it in the matching package-private field of target, and gives the three
 * buttons debounced click listeners that call the view's own click methods; unbind clears those
 * fields again. bind must run after the layout has been inflated, because every lookup is required
 * and fails when its id is absent.
 */
package in.renvalio.Yuki.view.ep;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.view.TextButtonView;

public class EpActionBottomView$$ViewBinder<T extends EpActionBottomView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The three button fields and innerView are typed View, so the found view is assigned
    // directly; the TextButtonView fields further down go through castView instead.
    view = finder.findRequiredView(source, R.id.innerView, "field 'innerView'");
    target.innerView = view;
    view = finder.findRequiredView(source, R.id.downloadBtn, "field 'downloadBtn' and method 'downloadBtnOnClick'");
    target.downloadBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.downloadBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.commentBtn, "field 'commentBtn' and method 'commentBtnOnClick'");
    target.commentBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.commentBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.throwCoinBtn, "field 'throwCoinBtn' and method 'throwCoinBtnOnClick'");
    target.throwCoinBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View view) {
        target.throwCoinBtnOnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.commentText, "field 'commentText'");
    target.commentText = finder.castView(view, R.id.commentText, "field 'commentText'");
    view = finder.findRequiredView(source, R.id.throwCoinText, "field 'throwCoinText'");
    target.throwCoinText = finder.castView(view, R.id.throwCoinText, "field 'throwCoinText'");
    view = finder.findRequiredView(source, R.id.downloadText, "field 'downloadText'");
    target.downloadText = finder.castView(view, R.id.downloadText, "field 'downloadText'");
  }

  @Override
  public void unbind(T target) {
    // Resets every field that bind set, in the same order, so target no longer refers to the bound
    // views.
    target.innerView = null;
    target.downloadBtn = null;
    target.commentBtn = null;
    target.throwCoinBtn = null;
    target.commentText = null;
    target.throwCoinText = null;
    target.downloadText = null;
  }
}

/*
 * Wires the views of a finished gambling row. bind looks up each required view by id inside
 * source, casts it to the target field's type and stores it on target. unbind clears the same five
 * fields. Binding has to happen before FinishedItem.render touches these fields.
 */
package in.renvalio.Yuki.app.ep;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class GamblingListAdapter$FinishedItem$$ViewBinder<T extends GamblingListAdapter.FinishedItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.gambing_item_title, "field 'title'");
    target.title = finder.castView(view, R.id.gambing_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.gambing_item_win, "field 'win'");
    target.win = finder.castView(view, R.id.gambing_item_win, "field 'win'");
    view = finder.findRequiredView(source, R.id.gambing_item_lose, "field 'lose'");
    target.lose = finder.castView(view, R.id.gambing_item_lose, "field 'lose'");
    view = finder.findRequiredView(source, R.id.gambing_item_answer, "field 'answer'");
    target.answer = finder.castView(view, R.id.gambing_item_answer, "field 'answer'");
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.win = null;
    target.lose = null;
    target.answer = null;
    target.avatar = null;
  }
}

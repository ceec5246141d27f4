package in.renvalio.Yuki.app.ep;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import in.renvalio.Yuki.app.SingleTypeAdapter;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpComment;
import in.renvalio.Yuki.view.ep.EpCommentSimpleView;

/**
 * The comments of an episode, one EpCommentSimpleView a row. The rows are all of one kind: none
 * is set apart as a hot comment.
 */
public class EpCommentListAdapter extends SingleTypeAdapter<EpComment> {
    private Ep ep;

    public EpCommentListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The episode the comments belong to.
     */
    public void setEp(Ep ep) {
        this.ep = ep;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpCommentSimpleView view = convertView instanceof EpCommentSimpleView
                ? (EpCommentSimpleView) convertView : new EpCommentSimpleView(getActivity());
        view.setVisibility(View.VISIBLE);
        view.setUp(getItem(position), position, getCount(), 0, ep);
        return view;
    }
}

/*
 * Header view that inflates its layout in every constructor, binds innerView and hides it with
 * GONE. It takes no space until showInnerView makes it visible.
 */
package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;

public class OnairAnimeHeaderView extends LinearLayout {

    @Bind(R.id.innerView) LinearLayout innerView;

    public OnairAnimeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public OnairAnimeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public OnairAnimeHeaderView(Context context) {
        super(context);
        this.init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_onair_anime_header, this);
        ButterKnife.bind(this, this);
        // The header starts collapsed, and only showInnerView reverses this; calling showInnerView
        // more than once just sets VISIBLE again.
        innerView.setVisibility(GONE);
    }

    public void showInnerView() {
        innerView.setVisibility(VISIBLE);
    }
}

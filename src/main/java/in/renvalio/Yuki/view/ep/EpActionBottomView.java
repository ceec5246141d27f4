/*
 * Shows a bottom bar of download, comment and coin actions for an Ep. Each constructor inflates
 * the layout into this view and binds its fields; taps on the three buttons reach the
 * package-private click methods, which forward to whatever listener the owner has set through the
 * matching setter. setUp writes positive comment and coin counts into the text views, and
 * disableDownload and enableDownload swap the download icon.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.view.TextButtonView;

public class EpActionBottomView extends RelativeLayout {
    @Bind(R.id.innerView)
    View innerView;
    @Bind(R.id.downloadBtn)
    View downloadBtn;
    @Bind(R.id.commentBtn)
    View commentBtn;
    @Bind(R.id.throwCoinBtn)
    View throwCoinBtn;
    @Bind(R.id.commentText)
    TextButtonView commentText;
    @Bind(R.id.throwCoinText)
    TextButtonView throwCoinText;
    @Bind(R.id.downloadText)
    TextButtonView downloadText;

    /**
     * Listeners supplied by the owner; each stays null until its setter is called, and while it is
     * null the matching tap does nothing.
     */
    OnClickListener downloadBtnOnClickListener;
    OnClickListener commentBtnOnClickListener;
    OnClickListener throwCoinBtnOnClickListener;

    public void setDownloadBtnOnClickListener(OnClickListener downloadBtnOnClickListener) {
        this.downloadBtnOnClickListener = downloadBtnOnClickListener;
    }

    public void setCommentBtnOnClickListener(OnClickListener commentBtnOnClickListener) {
        this.commentBtnOnClickListener = commentBtnOnClickListener;
    }

    public void setThrowCoinBtnOnClickListener(OnClickListener throwCoinBtnOnClickListener) {
        this.throwCoinBtnOnClickListener = throwCoinBtnOnClickListener;
    }

    @OnClick(R.id.throwCoinBtn)
    void throwCoinBtnOnClick() {
        if(throwCoinBtnOnClickListener != null) {
            throwCoinBtnOnClickListener.onClick(throwCoinBtn);
        }
    }

    @OnClick(R.id.commentBtn)
    void commentBtnOnClick() {
        if(commentBtnOnClickListener != null) {
            commentBtnOnClickListener.onClick(commentBtn);
        }
    }

    @OnClick(R.id.downloadBtn)
    void downloadBtnOnClick() {
        if(downloadBtnOnClickListener != null) {
            downloadBtnOnClickListener.onClick(downloadBtn);
        }
    }

    public EpActionBottomView(Context context) {
        super(context);
        init(context);
    }

    public EpActionBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EpActionBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children to this view, which
        // ButterKnife.bind needs before it can find them by id; binding first would fail on the
        // first required view.
        LayoutInflater.from(context).inflate(R.layout.view_ep_action_bottom, this);
        ButterKnife.bind(this, this);
    }

    public void disableDownload() {
        // The icon goes in the left drawable slot at its intrinsic size; passing 0 for the other
        // three sides clears them.
        downloadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ep_footer_icon_download_disable, 0, 0, 0);
    }

    public void enableDownload() {
        downloadText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ep_footer_icon_download, 0, 0, 0);
    }

    public void setUp(Ep ep) {
        // Only positive counts are written; for zero or less the text view keeps whatever text it
        // already has.
        if (ep.getCommentCount() > 0) {
            commentText.setText(String.valueOf(ep.getCommentCount()));
        }

        if (ep.getCoinCount() > 0) {
            throwCoinText.setText(String.valueOf(ep.getCoinCount()));
        }
    }
}

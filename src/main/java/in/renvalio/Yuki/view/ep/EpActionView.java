/*
 * Shows an action row for an Ep with download, share, comment and coin buttons plus comment and
 * coin counts. The row stays hidden from construction until setUp receives a non-null Ep, which
 * reveals it and shows each count only when that count is positive. Button taps go to
 * package-private click methods and are forwarded to listeners set by the owner. Callers can also
 * hide or show the coin button together with its line, and switch the download icon between
 * enabled and disabled drawables.
 */
package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.view.TextButtonView;

public class EpActionView extends RelativeLayout {
	@Bind(R.id.innerView)
	View innerView;
	@Bind(R.id.downloadBtn)
	TextButtonView downloadBtn;
	@Bind(R.id.shareBtn)
	TextButtonView shareBtn;
	@Bind(R.id.commentBtn)
	TextButtonView commentBtn;
	@Bind(R.id.commentCountTextView)
	TextView commentCountTextView;
	@Bind(R.id.coinCountTextView)
	TextView coinCountTextView;
	@Bind(R.id.throwCoinBtn)
	TextButtonView throwCoinBtn;

    @Bind(R.id.throwConinWrapper)
    View throwConinWrapper;
    @Bind(R.id.lastSeerateline)
    View lastSeerateline;

    /**
     * Each listener is null until set; a tap on a button whose listener is null is ignored.
     */
    OnClickListener downloadBtnOnClickListener;
    OnClickListener shareBtnOnClickListener;
    OnClickListener commentBtnOnClickListener;
    OnClickListener throwCoinBtnOnClickListener;

    public void setDownloadBtnOnClickListener(OnClickListener downloadBtnOnClickListener) {
        this.downloadBtnOnClickListener = downloadBtnOnClickListener;
    }

    public void setShareBtnOnClickListener(OnClickListener shareBtnOnClickListener) {
        this.shareBtnOnClickListener = shareBtnOnClickListener;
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

	/**
	 * Forwards the tap to the share listener, if one is set.
	 */
	@OnClick(R.id.shareBtn)
	void shareBtnOnClick() {
        if(shareBtnOnClickListener != null) {
            shareBtnOnClickListener.onClick(shareBtn);
        }

	}

	public EpActionView(Context context) {
		super(context);
		init(context, null);
	}

	public EpActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public EpActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_ep_action, this);
		ButterKnife.bind(this, this);
		// innerView is hidden right after binding, so nothing shows until setUp gets an Ep;
		// calling setUp with null leaves it hidden.
		innerView.setVisibility(GONE);
	}

	public void setUp(Ep ep) {
		if(ep != null) {
			// set up after ep is fetched
			innerView.setVisibility(VISIBLE);

			// Each count is formatted by CountUtil.count2StringWithOneDigit and shown only when it
			// is above zero; otherwise its text view is set to GONE, so a count of 0 never
			// appears.
			if(ep.getCommentCount() > 0) {
				commentCountTextView.setText(CountUtil.count2StringWithOneDigit(ep.getCommentCount()));
				commentCountTextView.setVisibility(VISIBLE);
			} else {
				commentCountTextView.setVisibility(GONE);
			}

			if(ep.getCoinCount() > 0) {
				coinCountTextView.setText(CountUtil.count2StringWithOneDigit(ep.getCoinCount()));
				coinCountTextView.setVisibility(VISIBLE);
			} else {
				coinCountTextView.setVisibility(GONE);
			}
		}
	}

	public void hideThrowCoinBtn() {
        // throwConinWrapper and lastSeerateline are always hidden and shown together, and the
        // toggle changes only their visibility, leaving the coin listener in place.
        throwConinWrapper.setVisibility(GONE);
        lastSeerateline.setVisibility(GONE);
	}

    public void showThrowCoinBtn() {
        throwConinWrapper.setVisibility(VISIBLE);
        lastSeerateline.setVisibility(VISIBLE);
    }

    public void disableDownload() {
        // The drawable is passed in the top slot, which puts the icon above the button text at its
        // intrinsic size, unlike the left slot used by the bottom bar.
        downloadBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ep_icon_download_disable, 0, 0);
    }

    public void enableDownload() {
        downloadBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ep_icon_download, 0, 0);
    }
}

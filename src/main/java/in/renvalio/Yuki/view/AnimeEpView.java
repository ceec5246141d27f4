/*
 * A fixed-width episode card that inflates its layout and binds its child views in either
 * constructor, then is filled from an Ep through setUp. setUp sizes the cover so that three cards
 * plus four small margins span the screen width.
 */
package in.renvalio.Yuki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.ImageDisplayHelper;

public class AnimeEpView extends RelativeLayout {
    @Bind(R.id.coverImageView) RoundImageView coverImageView;
    @Bind(R.id.innerView) RelativeLayout innerView;
    @Bind(R.id.epNumberView) TextView epNumberView;
    @Bind(R.id.titleTextView) TextView titleTextView;

    public AnimeEpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimeEpView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_anime_ep, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Example: a 1080 px wide screen with an 8 px margin gives (1080 - 32) / 3 = 349 px wide and
     * 349 * 0.6 = 209 px tall, both truncated.
     */
    public void setUp(Ep ep) {
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_small);
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenMargin = margin * 4;
        int itemWidth = (screenWidth - screenMargin) / 3;
        int imageHeight = (int) (itemWidth * 0.6);
        coverImageView.getLayoutParams().width = itemWidth;
        coverImageView.getLayoutParams().height = imageHeight;
        innerView.getLayoutParams().width = itemWidth;

        Image image = ep.getImage();
        // When the episode has no image, url stays null and displayImage is still called with that
        // null.
        String url = null;
        if (image != null) {
            url = image.getUrl(itemWidth, imageHeight);
        }

        ImageDisplayHelper.displayImage(url, coverImageView);
        titleTextView.setText(ep.getTitle());
        epNumberView.setText("第 " + ep.getNumber() + " 话");
    }
}

package in.renvalio.Yuki.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Channel;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.EpAlbum;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;

/**
 * A tile of a channel row: the cover of an episode or an episode album with its title below. The
 * tile is half the screen wide, less the row's margins, and its cover 0.6 as tall as wide.
 */
public class CategoryEpView extends RelativeLayout {

    /**
     * Told of a tap on an episode of a channel; the row opens the episode itself.
     */
    public interface OnEpClickListener {
        void onEpClick(View v, Ep ep, Channel channel);
    }

    private RoundImageView coverImageView;
    private TextView countTextView;
    private TextView titleTextView;

    public CategoryEpView(Context context) {
        super(context);
        init(context);
    }

    public CategoryEpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CategoryEpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_category_ep, this);
        coverImageView = (RoundImageView) findViewById(R.id.coverImageView);
        countTextView = (TextView) findViewById(R.id.countTextView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);

        int sidePadding = (int) (getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default) * 1.5);
        int width = getResources().getDisplayMetrics().widthPixels / 2 - sidePadding;
        coverImageView.getLayoutParams().width = width;
        coverImageView.getLayoutParams().height = (int) (width * 0.6);
        titleTextView.getLayoutParams().width = width;
    }

    /**
     * An episode: its cover, and its title, or its anime's name for an anime episode.
     */
    public void setUp(Ep ep) {
        showCover(ep.getImage());
        countTextView.setVisibility(GONE);
        titleTextView.setText(ep.getAnime() != null ? ep.getAnime().getName() : ep.getTitle());
    }

    /**
     * An album: its cover with the number of its episodes over it; it has no title of its own.
     */
    public void setUpAlbum(EpAlbum album) {
        showCover(album.getImage());
        Integer itemCount = album.getItemCount();
        if (itemCount == null) {
            countTextView.setVisibility(GONE);
        } else {
            countTextView.setVisibility(VISIBLE);
            countTextView.setText(CountUtil.count2StringWithOneDigit(itemCount) + " 个视频");
        }
        titleTextView.setText("");
    }

    private void showCover(Image image) {
        coverImageView.setImageResource(R.color.PlaceholderBackground);
        if (image != null) {
            ViewGroup.LayoutParams size = coverImageView.getLayoutParams();
            ImageDisplayHelper.displayImage(image.getUrl(size.width, size.height), coverImageView);
        }
    }
}

/*
 * Renders a single card for either an episode or an anime: its cover image, its title, an info
 * line about episode progress, and a play count. setUp(Ep) or setUp(Anime) records the item and
 * then calls the private setUp. That method sizes the cover to half the screen width and picks the
 * image through getImage. It fills the text fields from the anime, which is the episode's own
 * anime in the Ep case. A GIF cover is downloaded on a background thread and attached only if the
 * card still shows the same image.
 */
package in.renvalio.Yuki.view.anime;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.misc.CountUtil;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.RoundImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Card for either an Ep or an Anime. After setUp, exactly one of shownEp and shownAnime is set and
 * the other is null.
 */
public class AnimeRecommendedEpView extends RelativeLayout {

    @Bind(R.id.innerView)
    RelativeLayout innerView;
    @Bind(R.id.titleTextView)
    TextView titleTextView;
    @Bind(R.id.infoTextView)
    TextView infoTextView;
    @Bind(R.id.itemCountView)
    TextView playCountView;
    @Bind(R.id.coverImageContainer)
    View coverImageContainer;
    @Bind(R.id.coverImageView)
    RoundImageView coverImageView;
    @Bind(R.id.gifCoverImageView)
    GifImageView gifCoverImageView;
    private Ep shownEp;
    private Anime shownAnime;

    public AnimeRecommendedEpView(Context context) {
        super(context);
        init(context);
    }

    public AnimeRecommendedEpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnimeRecommendedEpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_anime_recommended_ep, this);
        ButterKnife.bind(this, this);
    }

    /**
     * Each call recomputes the sizes from the current display and resources, so repeated calls
     * give the same layout for the same screen.
     */
    private void setUp() {
        // sidePadding is the default margin times 1.5, truncated to an int; with a 16 px margin it
        // is 24.
        final int sidePadding = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_x_default) * 1.5);
        // With a 1080 px wide screen: 1080 / 2 - 24 = 516 px wide, and height = (int) (516 * 0.6)
        // = 309 px.
        final int width = getContext().getResources().getDisplayMetrics().widthPixels / 2 - sidePadding;
        final int height = (int) (width * 0.6);

        // Both image views start hidden, so a reused card never keeps the other kind of cover.
        // They stay hidden when there is no image or getUrl(width, height) returns null.
        gifCoverImageView.setVisibility(GONE);
        coverImageView.setVisibility(GONE);
        coverImageContainer.getLayoutParams().width = width;
        coverImageContainer.getLayoutParams().height = height;
        final Image image = getImage();
        if (image != null) {
            String url = image.getUrl(width, height);
            if (url != null) {
                if (image.getIsGif())  {
                    gifCoverImageView.setVisibility(VISIBLE);
                    gifCoverImageView.getLayoutParams().width = width;
                    gifCoverImageView.getLayoutParams().height = height;
                    // Download the GIF off the main thread, then show it on the UI thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The whole stream is read into a byte array before decoding, and
                                // it is closed in finally even if the read throws.
                                BufferedInputStream bis = new BufferedInputStream(new URL(image.getUrl()).openStream());
                                byte[] bytes;
                                try {
                                    bytes = IOUtils.toByteArray(bis);
                                } finally {
                                    bis.close();
                                }

                                Log.d("Gif", "input stream loaded ok");
                                final GifDrawable gifDrawable = new GifDrawable(bytes);


                                // post runs the block on the UI thread, which is where view
                                // changes must be made.
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Compares by reference: if setUp switched this card to
                                        // another item while the download ran, getImage returns a
                                        // different object and the late GIF is dropped.
                                        if (getImage() != image) {
                                            return;
                                        }
                                        gifCoverImageView.setBackgroundDrawable(gifDrawable);
                                        gifCoverImageView.setVisibility(VISIBLE);
                                    }
                                });
                            } catch (IOException e) {
                                gifCoverImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    coverImageView.setVisibility(VISIBLE);
                    coverImageView.getLayoutParams().width = width;
                    coverImageView.getLayoutParams().height = height;
                    ImageDisplayHelper.displayImage(url, coverImageView);
                }
            }
        }

        // innerView gets the same width as the cover, so the text below lines up with the image.
        innerView.getLayoutParams().width = width;
        titleTextView.setText(getTitle());

        // For an episode the anime is the episode's own, which may be null; for an anime card it
        // is shownAnime.
        Anime anime = null;
        if (shownEp != null) {
            anime = shownEp.getAnime();
        } else {
            anime = shownAnime;
        }
        if (anime != null) {
            // Precedence is tip, then total count, then on-air count, else empty text. Example:
            // total 12 and on-air 12 gives the complete-series text; total 12 and on-air 5 gives
            // the updated-to-5-of-12 text.
            if (!TextUtils.isEmpty(anime.getTip())) {
                infoTextView.setText(anime.getTip());
            } else if (anime.getTotalEpCount() > 0) {
                if (anime.getTotalEpCount() <= anime.getOnairEpNumber()) {
                    infoTextView.setText(anime.getTotalEpCount() + " 话全");
                } else {
                    infoTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话 / 共 " + anime.getTotalEpCount() + "话");
                }
            } else if (anime.getOnairEpNumber() > 0) {
                infoTextView.setText("更新至第 " + anime.getOnairEpNumber() + " 话");
            } else {
                infoTextView.setText("");
            }
            // The play count is formatted by CountUtil with one digit after the decimal point.
            playCountView.setText(CountUtil.count2StringWithOneDigit(anime.getDisplayPlayCount()));
        } else {
            // With no anime the card shows the trailer label and no play count.
            infoTextView.setText("预告片");
            playCountView.setText("");
        }
    }

    /**
     * For an anime, its default episode image is used when that image has a non-empty URL;
     * otherwise the anime's main image is used. For an episode, its own image is used. The result
     * is null when nothing is shown.
     */
    private Image getImage() {
        Image image = null;
        if (shownAnime != null) {
            if (shownAnime.getDefaultEpImage() != null && !TextUtils.isEmpty(shownAnime.getDefaultEpImage().getUrl())) {
                image = shownAnime.getDefaultEpImage();
            } else {
                image = shownAnime.getImage();
            }
        } else {
            if (shownEp != null) {
                image = shownEp.getImage();
            }
        }
        return image;
    }

    /**
     * Title is the anime name, then the episode's anime name, then the episode title. It is null
     * when neither shownAnime nor shownEp is set.
     */
    private String getTitle() {
        String title = null;
        if (shownAnime != null) {
            title = shownAnime.getName();
        } else {
            if (shownEp != null) {
                if (shownEp.getAnime() != null) {
                    title = shownEp.getAnime().getName();
                } else {
                    title = shownEp.getTitle();
                }
            }
        }
        return title;
    }

    /**
     * A null episode is ignored and the card keeps its current content. Otherwise shownAnime is
     * cleared so that only the episode drives the card.
     */
    public void setUp(Ep ep) {
        if (ep != null) {
            shownEp = ep;
            shownAnime = null;
            setUp();
        }
    }

    /**
     * A null anime is ignored. Otherwise shownEp is cleared so that getImage and getTitle read
     * only the anime.
     */
    public void setUp(Anime anime) {
        if (anime != null) {
            shownEp = null;
            shownAnime = anime;
            setUp();
        }
    }
}

package in.renvalio.Yuki.view.ep;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.usepropeller.routable.Router;

import in.renvalio.Yuki.R;
import in.renvalio.Yuki.data.Anime;
import in.renvalio.Yuki.data.Ep;
import in.renvalio.Yuki.data.User;
import in.renvalio.Yuki.misc.ImageDisplayHelper;
import in.renvalio.Yuki.view.CircleImageView;

/**
 * Header of the episode page: cover, title and, for an anime episode, its number and how far the
 * anime has aired, with a link to the anime unless the page was opened from it; for another
 * video, who posted it.
 */
public class UniversalEpInfoView extends LinearLayout {
    private ImageView cover;
    private TextView title;
    private TextView subtitle;
    private View userRow;
    private CircleImageView userAvatar;
    private TextView userName;
    private View animeRow;
    private ImageView animeCover;
    private TextView animeName;

    public UniversalEpInfoView(Context context) {
        super(context);
        init();
    }

    public UniversalEpInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_universal_ep_info, this);
        cover = (ImageView) findViewById(R.id.epCover);
        title = (TextView) findViewById(R.id.epTitle);
        subtitle = (TextView) findViewById(R.id.epSubtitle);
        userRow = findViewById(R.id.epUser);
        userAvatar = (CircleImageView) findViewById(R.id.epUserAvatar);
        userName = (TextView) findViewById(R.id.epUserName);
        animeRow = findViewById(R.id.epAnime);
        animeCover = (ImageView) findViewById(R.id.epAnimeCover);
        animeName = (TextView) findViewById(R.id.epAnimeName);
    }

    /**
     * epNumber and epCount are the page's own: the number it was opened for and the aired count
     * it was given. The episode's own number and its anime's aired count win when the server
     * has them.
     */
    public void setUp(Ep ep, boolean isAnimePage, boolean showAnimeSection, int epNumber, int epCount) {
        final Anime anime = ep.getAnime();
        String animeImageUrl = anime != null && anime.getImage() != null ? anime.getImage().getUrl()
                : ep.getAnimeImageUrl();
        String coverUrl = ep.getImage() != null ? ep.getImage().getUrl() : animeImageUrl;
        ImageDisplayHelper.displayImage(coverUrl, cover);

        if (isAnimePage) {
            int number = ep.getNumber() > 0 ? ep.getNumber() : epNumber;
            int aired = anime != null && anime.getOnairEpNumber() > 0 ? anime.getOnairEpNumber() : epCount;
            String name = anime != null && anime.getName() != null ? anime.getName() : ep.getAnimeName();
            title.setText(TextUtils.isEmpty(ep.getTitle()) ? "第 " + number + " 话"
                    : "第 " + number + " 话  " + ep.getTitle());
            StringBuilder line = new StringBuilder();
            if (name != null) {
                line.append(name);
            }
            if (aired >= number) {
                line.append(line.length() > 0 ? " · " : "").append("更新至第 ").append(aired).append(" 话");
            }
            subtitle.setText(line);
            subtitle.setVisibility(line.length() > 0 ? VISIBLE : GONE);
            userRow.setVisibility(GONE);

            final String animeId = anime != null && anime.get_id() != null ? anime.get_id() : ep.getAnimeId();
            if (showAnimeSection && animeId != null) {
                animeRow.setVisibility(VISIBLE);
                animeName.setText(name);
                ImageDisplayHelper.displayImage(animeImageUrl, animeCover);
                animeRow.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.sharedRouter().open("anime/" + animeId);
                    }
                });
            } else {
                animeRow.setVisibility(GONE);
            }
        } else {
            title.setText(ep.getTitle());
            subtitle.setVisibility(GONE);
            animeRow.setVisibility(GONE);
            User user = ep.getUser();
            if (user != null) {
                userRow.setVisibility(VISIBLE);
                userName.setText(user.getNickname());
                ImageDisplayHelper.displayAvatar(user, userAvatar, userAvatar.getLayoutParams().width);
            } else {
                userRow.setVisibility(GONE);
            }
        }
    }
}

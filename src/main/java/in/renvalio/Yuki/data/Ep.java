package in.renvalio.Yuki.data;

import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;

/**
 * An episode as served by the universal episode page: either an episode of an anime (t is 0) or
 * another kind of video.
 */
public class Ep implements Serializable, Sharable {
    private String id;
    /**
     * Kind of episode; 0 means an anime episode.
     */
    private int t;
    private String title;
    private int number;
    private Image image;
    private Anime anime;
    private String animeId;
    private String animeName;
    private String animeImageUrl;
    private String activityId;
    private String policy;
    private User user;
    private Video[] videos;
    private Stamp[] commentStamps;
    private int commentCount;
    private int coinCount;

    public String getId() {
        return id;
    }

    public int getT() {
        return t;
    }

    /**
     * True when t is 0.
     */
    public boolean isAnimeEp() {
        return t == 0;
    }

    public String getTitle() {
        return title;
    }

    public int getNumber() {
        return number;
    }

    public Image getImage() {
        return image;
    }

    public Anime getAnime() {
        return anime;
    }

    public String getAnimeId() {
        return animeId;
    }

    public String getAnimeName() {
        return animeName;
    }

    public String getAnimeImageUrl() {
        return animeImageUrl;
    }

    /**
     * Id of the feed activity for this episode, used for reposting; null when there is none.
     */
    public String getActivityId() {
        return activityId;
    }

    public String getPolicy() {
        return policy;
    }

    public User getUser() {
        return user;
    }

    public Video[] getVideos() {
        return videos;
    }

    public Stamp[] getCommentStamps() {
        return commentStamps;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    /**
     * An anime episode is shared as "#anime name# 第N话" with the episode's web page, the same link
     * that is attached to comments on it. Another video is shared by its title and the page of its
     * first video. The image is the episode image, or the anime image when there is none.
     */
    @Override
    public Share createShare() {
        String content;
        String url;
        if (isAnimeEp()) {
            content = "#" + animeName + "# 第" + number + "话";
            url = "http://video.example/anime/" + animeId + "/ep/" + number;
        } else {
            content = title;
            url = videos != null && videos.length > 0 && videos[0] != null ? videos[0].getUrl() : null;
        }
        String imageUrl = image != null ? image.getUrl() : animeImageUrl;
        return new Share.Builder()
                .setUrl(url)
                .setContent(content)
                .setImageUrl(imageUrl)
                .setTitle(isAnimeEp() ? animeName : title)
                .get();
    }
}

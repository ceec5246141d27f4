package in.renvalio.Yuki.download;

import in.renvalio.Yuki.data.Image;
import in.renvalio.Yuki.download.v2.data.VideoTaskInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads of one anime, for lists grouped by anime.
 */
public class AnimeDownloadTaskInfo implements Serializable {
    private String animeId;
    private String animeName;
    private Image animeImage;
    private List<VideoTaskInfo> videoDownloadTaskInfos = new ArrayList<VideoTaskInfo>();

    public String getAnimeId() {
        return animeId;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public String getAnimeName() {
        return animeName;
    }

    public void setAnimeName(String animeName) {
        this.animeName = animeName;
    }

    public Image getAnimeImage() {
        return animeImage;
    }

    public void setAnimeImage(Image animeImage) {
        this.animeImage = animeImage;
    }

    public List<VideoTaskInfo> getVideoDownloadTaskInfos() {
        return videoDownloadTaskInfos;
    }
}

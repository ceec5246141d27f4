package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An image stored on the image host. The sized URLs append an imageView query to the plain url:
 * mode 1 scales and centre-crops to exactly the given box, mode 2 with a width alone scales to
 * that width.
 */
public class Image implements Serializable {
    private String url;
    /**
     * Start at 0, so a size the server leaves out reads as 0; only an explicit JSON null gives
     * null.
     */
    private Integer width = 0;
    private Integer height = 0;
    private boolean isGif;
    /**
     * Client-side flag for the one-time fade-in; a new Image starts with it set.
     */
    private boolean firstTimeDisplay = true;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The image at exactly width x height, scaled and centre-cropped, e.g. 100, 200 gives
     * "<url>?imageView/1/w/100/h/200" (the resize query Danmaku uses for avatars). Without a
     * url the url itself (null or empty) is returned.
     */
    public String getUrl(int width, int height) {
        if (!isValid()) {
            return url;
        }
        return url + "?imageView/1/w/" + width + "/h/" + height;
    }

    /**
     * The image cropped to the box: imageView mode 1 already centre-crops, so this is the same URL
     * as {@link #getUrl(int, int)}.
     */
    public String getCropUrl(int width, int height) {
        return getUrl(width, height);
    }

    /**
     * The image scaled to the given width, keeping its aspect ratio, e.g. 300 gives
     * "<url>?imageView/2/w/300". Without a url the url itself is returned.
     */
    public String getUrlMatchWidth(int width) {
        if (!isValid()) {
            return url;
        }
        return url + "?imageView/2/w/" + width;
    }

    /**
     * Pixel width; 0 or null when unknown.
     */
    public Integer getWidth() {
        return width;
    }

    /**
     * Pixel height; 0 or null when unknown.
     */
    public Integer getHeight() {
        return height;
    }

    public boolean getIsGif() {
        return isGif;
    }

    public boolean isGif() {
        return isGif;
    }

    public boolean isFirstTimeDisplay() {
        return firstTimeDisplay;
    }

    public void setFirstTimeDisplay(boolean firstTimeDisplay) {
        this.firstTimeDisplay = firstTimeDisplay;
    }

    /**
     * An image is valid when it has a non-empty url.
     */
    public boolean isValid() {
        return url != null && url.length() > 0;
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A picture board; images are the pictures used to build its cover.
 */
public class Board implements Serializable {
    private Image[] images;

    public Image[] getImages() {
        return images;
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A recommended album of animes. The app reads nothing from it.
 */
public class AnimeAlbum implements Serializable {
}

package in.renvalio.Yuki.data.search;

import java.io.Serializable;

/**
 * Anime search result. No caller reads a member of it.
 */
public class AnimesTip implements Serializable {
}

package in.renvalio.Yuki.data.ep;

import java.io.Serializable;

/**
 * Result of feeding coins to an episode. No caller reads a member of it.
 */
public class EpFeedTip implements Serializable {
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A vote on a picture, comment or audio. No caller reads a member of it.
 */
public class Vote implements Serializable {
}

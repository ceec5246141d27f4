package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A reply to an audio post. The app reads nothing from it.
 */
public class AudioReply implements Serializable {
}

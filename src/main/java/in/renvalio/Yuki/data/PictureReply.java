package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A reply to a picture, as listed and as returned on posting. The app reads none of its fields.
 */
public class PictureReply implements Serializable {
}

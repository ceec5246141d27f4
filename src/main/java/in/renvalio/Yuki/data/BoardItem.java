package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An entry of a picture board: the picture it holds.
 */
public class BoardItem implements Serializable {
    private Picture relatedObject;

    public Picture getRelatedObject() {
        return relatedObject;
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A tag attached to a picture when it is saved. No caller reads a member of it.
 */
public class TagRelation implements Serializable {
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * Value of the shareText config field. No caller reads a member of it.
 */
public class ShareConfig implements Serializable {
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One group category of the GET /group_category list. The app reads none of its fields.
 */
public class GroupCategory implements Serializable {
}

package in.renvalio.Yuki.data;

import in.renvalio.Yuki.misc.JSONUtil;

import java.io.Serializable;

/**
 * One entry of an activity feed. The type code says what relatedObject is: 10001 an episode
 * comment, 10002 a topic, 10003 and 10004 creating and joining a group, 10005 a picture, 10006 an
 * item added to a followed board, 10007 an audio post, 10009 a video post, 10010 a timeline post,
 * 10011 a repost, 10012 a game promotion and 10013 a game gift.
 */
public class Activity implements Serializable {
    private static final int[] ALL_TYPES = {
            10001, 10002, 10003, 10004, 10005, 10006, 10007, 10009, 10010, 10011, 10012, 10013};

    private String _id;
    private int type;
    /**
     * Unix seconds.
     */
    private long postedTime;
    private int repostCount;
    private boolean recommended;
    private boolean sticked;
    private User ownerObject;
    /**
     * Parsed JSON (maps and lists) until getRelatedObject converts it to the class of the type.
     */
    private Object relatedObject;

    /**
     * Every known type code, joined with commas, in ascending order.
     */
    public static String getAllTypesInString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ALL_TYPES.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(ALL_TYPES[i]);
        }
        return builder.toString();
    }

    private static Class<?> relatedClassOf(int type) {
        switch (type) {
            case 10001:
                return EpComment.class;
            case 10002:
                return Topic.class;
            case 10003:
            case 10004:
                return Group.class;
            case 10005:
                return Picture.class;
            case 10006:
                return BoardItem.class;
            case 10010:
                return TimelinePost.class;
            default:
                return null;
        }
    }

    public String get_id() {
        return _id;
    }

    public int getType() {
        return type;
    }

    public long getPostedTime() {
        return postedTime;
    }

    public int getRepostCount() {
        return repostCount;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public boolean isSticked() {
        return sticked;
    }

    public User getOwnerObject() {
        return ownerObject;
    }

    /**
     * The first call converts the parsed JSON to EpComment, Topic, Group, Picture, BoardItem or
     * TimelinePost according to the type and keeps the result. Other types stay as parsed JSON.
     * A value that cannot be converted becomes null.
     */
    public Object getRelatedObject() {
        Class<?> relatedClass = relatedClassOf(type);
        if (relatedObject != null && relatedClass != null && !relatedClass.isInstance(relatedObject)) {
            relatedObject = JSONUtil.toObject(relatedObject, relatedClass);
        }
        return relatedObject;
    }

    /**
     * An activity is shown when it has a related object, its owner (if any) is valid or is the
     * current user, and, for a comment, the comment itself is valid for display.
     */
    public boolean validForDisplay(User currentUser) {
        Object related = getRelatedObject();
        if (related == null) {
            return false;
        }
        if (ownerObject != null && !ownerObject.isValid() && !isSameUser(ownerObject, currentUser)) {
            return false;
        }
        if (related instanceof EpComment) {
            return ((EpComment) related).validForDisplay(currentUser);
        }
        return true;
    }

    private static boolean isSameUser(User user, User other) {
        return other != null && user.get_id() != null && user.get_id().equals(other.get_id());
    }

    /**
     * Activities are equal when they have the same non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Activity)) {
            return false;
        }
        return _id != null && _id.equals(((Activity) o)._id);
    }

    @Override
    public int hashCode() {
        return _id == null ? System.identityHashCode(this) : _id.hashCode();
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;
import java.util.List;

/**
 * A discussion group. joined and memberCount describe the current user's membership as loaded;
 * status 200 means the group is open, other values mean it is still under review.
 */
public class Group implements Serializable {
    private String _id;
    private String name;
    private String intro;
    private Image icon;
    private User creator;
    private List<User> administrators;
    private List<User> viceOwners;
    private boolean joined;
    private int memberCount;
    private int todayTopicCount;
    private int status;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public Image getIcon() {
        return icon;
    }

    public User getCreator() {
        return creator;
    }

    public List<User> getAdministrators() {
        return administrators;
    }

    public List<User> getViceOwners() {
        return viceOwners;
    }

    public boolean getJoined() {
        return joined;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getTodayTopicCount() {
        return todayTopicCount;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Member count once the current user has joined: unchanged if the loaded group says the user
     * is already a member, otherwise one more.
     */
    public int calculateVoteMemberCount() {
        return joined ? memberCount : memberCount + 1;
    }

    /**
     * Member count once the current user has left: one less if the loaded group says the user is
     * a member, otherwise unchanged.
     */
    public int calculateUnvoteMemberCount() {
        return joined ? memberCount - 1 : memberCount;
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * An anime series with its episode progress, cover and credits. checked is local selection state
 * only.
 */
public class Anime implements Serializable {
    private String _id;
    private String name;
    private String intro;
    private String tip;
    private Image image;
    private Image defaultEpImage;
    private String[] categoryNames;
    private String[] seiyuNames;
    private String[] relatedGroupIds;
    private String onairRuleDescription;
    private int onairEpNumber;
    private int totalEpCount;
    private int commentCount;
    private int displayPlayCount;
    private Integer score;
    private boolean watched;
    private boolean gambling;
    private boolean sourceAvailable;
    private boolean checked;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getTip() {
        return tip;
    }

    public Image getImage() {
        return image;
    }

    public Image getDefaultEpImage() {
        return defaultEpImage;
    }

    public String[] getCategoryNames() {
        return categoryNames;
    }

    public String[] getSeiyuNames() {
        return seiyuNames;
    }

    public String[] getRelatedGroupIds() {
        return relatedGroupIds;
    }

    public String getOnairRuleDescription() {
        return onairRuleDescription;
    }

    public int getOnairEpNumber() {
        return onairEpNumber;
    }

    /**
     * 0 when the total is not known.
     */
    public int getTotalEpCount() {
        return totalEpCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getDisplayPlayCount() {
        return displayPlayCount;
    }

    /**
     * null when the anime has no score.
     */
    public Integer getScore() {
        return score;
    }

    public boolean getWatched() {
        return watched;
    }

    public boolean isGambling() {
        return gambling;
    }

    public boolean isSourceAvailable() {
        return sourceAvailable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Animes are equal when they have the same non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Anime)) {
            return false;
        }
        return _id != null && _id.equals(((Anime) o)._id);
    }

    @Override
    public int hashCode() {
        return _id == null ? System.identityHashCode(this) : _id.hashCode();
    }
}

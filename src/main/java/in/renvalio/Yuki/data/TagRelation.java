package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A tag attached to a picture when it is saved: its name, and the object it stands for when it
 * names one (relatedObjectType 1 and the anime's id for an anime; 0 for a plain tag).
 */
public class TagRelation implements Serializable {
    private String name;
    private int relatedObjectType;
    private String relatedObjectId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRelatedObjectType() {
        return relatedObjectType;
    }

    public void setRelatedObjectType(int relatedObjectType) {
        this.relatedObjectType = relatedObjectType;
    }

    public String getRelatedObjectId() {
        return relatedObjectId;
    }

    public void setRelatedObjectId(String relatedObjectId) {
        this.relatedObjectId = relatedObjectId;
    }
}

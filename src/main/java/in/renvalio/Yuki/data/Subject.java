package in.renvalio.Yuki.data;

import java.io.Serializable;

public class Subject implements Serializable {
    private String name;
    private int postCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }
}

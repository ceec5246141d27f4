package in.renvalio.Yuki.data;

import java.io.Serializable;
import java.util.List;

/**
 * Tag suggestions for an episode's comments: hint holds the prompt texts, hot the popular tags.
 */
public class HotTagList implements Serializable {
    private List<String> hint;
    private List<String> hot;

    public List<String> getHint() {
        return hint;
    }

    public void setHint(List<String> hint) {
        this.hint = hint;
    }

    public List<String> getHot() {
        return hot;
    }

    public void setHot(List<String> hot) {
        this.hot = hot;
    }
}

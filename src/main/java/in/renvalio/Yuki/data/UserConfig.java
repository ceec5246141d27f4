package in.renvalio.Yuki.data;

import java.io.Serializable;

public class UserConfig implements Serializable {
    private boolean categoryLocked;

    public boolean isCategoryLocked() {
        return categoryLocked;
    }

    public void setCategoryLocked(boolean categoryLocked) {
        this.categoryLocked = categoryLocked;
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

public class UserConfig implements Serializable {
    private boolean categoryLocked;

    public boolean isCategoryLocked() {
        return categoryLocked;
    }

    /**
     * Read under the name that UserConfigSaveApi saves it with: 1 (or true) is locked, 0 (or false)
     * unlocked.
     */
    public void setIsCategoryLocked(String isCategoryLocked) {
        this.categoryLocked = "1".equals(isCategoryLocked) || "true".equals(isCategoryLocked);
    }
}

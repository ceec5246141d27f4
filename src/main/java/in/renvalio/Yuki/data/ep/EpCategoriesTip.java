package in.renvalio.Yuki.data.ep;

import java.io.Serializable;

public class EpCategoriesTip implements Serializable {
    private EpCategory[] categories;

    public EpCategory[] getCategories() {
        return categories;
    }

    public void setCategories(EpCategory[] categories) {
        this.categories = categories;
    }
}

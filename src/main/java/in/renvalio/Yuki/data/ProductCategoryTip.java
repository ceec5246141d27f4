package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The list of shop categories.
 */
public class ProductCategoryTip implements Serializable {
    private ProductCategory[] list;

    public ProductCategory[] getList() {
        return list;
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A shop category. Loaded on its own it also carries one page of its goods.
 */
public class ProductCategory implements Serializable {
    private String _id;
    private String name;
    private Goods[] goods;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public Goods[] getGoods() {
        return goods;
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A list of recommended goods.
 */
public class GoodsTip implements Serializable {
    private Goods[] list;

    public Goods[] getList() {
        return list;
    }
}

package in.renvalio.Yuki;

import in.renvalio.Yuki.data.GoodsRecommendItem;

import java.io.Serializable;

/**
 * A page of the shop's recommended cards.
 */
public class GoodsRecommandTip implements Serializable {
    private GoodsRecommendItem[] list;

    public GoodsRecommendItem[] getList() {
        return list;
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A themed collection of goods, shown under noticeTitle.
 */
public class GoodsAlbum implements Serializable {
    private String noticeTitle;
    private Goods[] goods;

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public Goods[] getGoods() {
        return goods;
    }
}

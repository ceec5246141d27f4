package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One line of an order: the goods, the chosen unit, how many, and the unit price in hundredths of
 * a yuan.
 */
public class OrderItem implements Serializable {
    private Goods goods;
    private GoodsUnit goodsUnit;
    private int num;
    private int money;

    public Goods getGoods() {
        return goods;
    }

    public GoodsUnit getGoodsUnit() {
        return goodsUnit;
    }

    public int getNum() {
        return num;
    }

    public int getMoney() {
        return money;
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * One cart line: a goods unit and how many of it. price is in hundredths of a yuan. check is the
 * local checkbox state.
 */
public class Cart implements Serializable {
    private String _id;
    private Goods goods;
    private GoodsUnit goodsUnit;
    private int count;
    private int price;
    private boolean invalid;
    private boolean check;

    public String get_id() {
        return _id;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public GoodsUnit getGoodsUnit() {
        return goodsUnit;
    }

    public void setGoodsUnit(GoodsUnit goodsUnit) {
        this.goodsUnit = goodsUnit;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * price in yuan with two decimals, without a currency sign: 1990 gives "19.90".
     */
    public String getShowPrice() {
        return new DecimalFormat("0.00").format(price / 100.0);
    }

    /**
     * True when the line can no longer be bought, e.g. the goods is off the shelf.
     */
    public boolean isInvalid() {
        return invalid;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Cart lines are equal when they have the same non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Cart)) {
            return false;
        }
        return _id != null && _id.equals(((Cart) o)._id);
    }

    @Override
    public int hashCode() {
        return _id == null ? System.identityHashCode(this) : _id.hashCode();
    }
}

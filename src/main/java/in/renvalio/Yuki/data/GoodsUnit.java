package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * One purchasable variant of a goods, described by up to two properties (e.g. colour and size).
 * price is in hundredths of a yuan.
 */
public class GoodsUnit implements Serializable {
    private String _id;
    private int price;
    private int stock;
    private Property[] properties;

    public String get_id() {
        return _id;
    }

    public int getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public Property[] getProperties() {
        return properties;
    }

    /**
     * Units are equal when they have the same non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GoodsUnit)) {
            return false;
        }
        return _id != null && _id.equals(((GoodsUnit) o)._id);
    }

    @Override
    public int hashCode() {
        return _id == null ? System.identityHashCode(this) : _id.hashCode();
    }

    /**
     * A property of a unit: its type (e.g. colour) and this unit's value for it (e.g. red).
     */
    public static class Property implements Serializable {
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}

package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A shop coupon worth value off an order of at least min, both in hundredths of a yuan, usable
 * between expireStart and expireEnd (Unix seconds).
 */
public class Coupon implements Serializable {
    private String _id;
    private String name;
    private int value;
    private int min;
    private long expireStart;
    private long expireEnd;
    private int status;
    private boolean invalid;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public int getMin() {
        return min;
    }

    public long getExpireStart() {
        return expireStart;
    }

    public long getExpireEnd() {
        return expireEnd;
    }

    /**
     * 1, 2 or 10 select the watermark shown on the coupon.
     */
    public int getStatus() {
        return status;
    }

    public boolean isInvalid() {
        return invalid;
    }

    /**
     * Coupons are equal when they have the same non-null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Coupon)) {
            return false;
        }
        return _id != null && _id.equals(((Coupon) o)._id);
    }

    @Override
    public int hashCode() {
        return _id == null ? System.identityHashCode(this) : _id.hashCode();
    }
}

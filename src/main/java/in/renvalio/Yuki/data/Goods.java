package in.renvalio.Yuki.data;

import in.renvalio.Yuki.share.Sharable;
import in.renvalio.Yuki.share.Share;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * A shop product with its purchasable units. The units' prices are in hundredths of a yuan; price
 * is the product's price as the server gives it.
 */
public class Goods implements Serializable, Sharable {
    private String _id;
    private String name;
    private String url;
    private Image image;
    private Image[] images;
    private double price;
    private int purchasedCount;
    private GoodsUnit[] units;
    private Promotion[] promotions;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    /**
     * Web page of the product.
     */
    public String getUrl() {
        return url;
    }

    public Image getImage() {
        return image;
    }

    public Image[] getImages() {
        return images;
    }

    public double getPrice() {
        return price;
    }

    public int getPurchasedCount() {
        return purchasedCount;
    }

    public GoodsUnit[] getUnits() {
        return units;
    }

    public Promotion[] getPromotions() {
        return promotions;
    }

    /**
     * The range of the units' prices in yuan, "¥19.90" when they all cost the same and
     * "¥19.90 - ¥29.90" otherwise. Without units it is price, formatted the same way.
     */
    public String getPriceAreaString() {
        DecimalFormat format = new DecimalFormat("0.00");
        if (units == null || units.length == 0) {
            return "¥" + format.format(price);
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (GoodsUnit unit : units) {
            min = Math.min(min, unit.getPrice());
            max = Math.max(max, unit.getPrice());
        }
        if (min == max) {
            return "¥" + format.format(min / 100.0);
        }
        return "¥" + format.format(min / 100.0) + " - ¥" + format.format(max / 100.0);
    }

    /**
     * Shares the product's name and web page, with its image (or first picture).
     */
    @Override
    public Share createShare() {
        String imageUrl = null;
        if (image != null) {
            imageUrl = image.getUrl();
        } else if (images != null && images.length > 0 && images[0] != null) {
            imageUrl = images[0].getUrl();
        }
        return new Share.Builder()
                .setUrl(url)
                .setContent(name)
                .setImageUrl(imageUrl)
                .setTitle(name)
                .get();
    }
}

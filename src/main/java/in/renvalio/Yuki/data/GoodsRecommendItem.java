package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * A recommended shop card. relatedType 2 links to the goods relatedId, 1 to the goods album
 * relatedId. price is in hundredths of a yuan.
 */
public class GoodsRecommendItem implements Serializable {
    private String id;
    private String title;
    private String label;
    private String color;
    private Image image;
    private Image square;
    private int price;
    private int viewCount;
    private int relatedType;
    private String relatedId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getColor() {
        return color;
    }

    public Image getImage() {
        return image;
    }

    public Image getSquare() {
        return square;
    }

    public int getPrice() {
        return price;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getRelatedType() {
        return relatedType;
    }

    public String getRelatedId() {
        return relatedId;
    }
}

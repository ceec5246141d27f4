package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * The prize of a flash-sale phase: its name and picture.
 */
public class Bao implements Serializable {
    private String name;
    private Image image;

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }
}

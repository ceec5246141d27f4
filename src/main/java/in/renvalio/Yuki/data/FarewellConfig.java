/*
 * Serializable config wrapping one nested Farewell object, which is null until setFarewell stores
 * it. The outer class only passes that object through.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

public class FarewellConfig implements Serializable {

    private Farewell farewell;

    public Farewell getFarewell() {
        return farewell;
    }

    public void setFarewell(Farewell farewell) {
        this.farewell = farewell;
    }

    public static class Farewell implements Serializable {

        /**
         * Both booleans default to false and page_url to null when never set; isFarewell reads
         * this flag, while the outer getFarewell returns the whole object.
         */
        private boolean farewell;
        private String page_url;
        private boolean showShop;

        public boolean isShowShop() {
            return showShop;
        }

        public void setShowShop(boolean showShop) {
            this.showShop = showShop;
        }

        public boolean isFarewell() {
            return farewell;
        }

        public void setFarewell(boolean farewell) {
            this.farewell = farewell;
        }

        public String getPage_url() {
            return page_url;
        }

        public void setPage_url(String page_url) {
            this.page_url = page_url;
        }

    }

}

package in.renvalio.Yuki.share;

import java.io.Serializable;

/**
 * What is shared: a page's URL, title and image, with the text for each platform.
 */
public class Share implements Serializable {
    private String url;
    private String title;
    private String content;
    private String weiboContent;
    private String weChatContent;
    private String imageUrl;
    private boolean shouldLinkAsWeiboSuffix;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getWeiboContent() {
        return weiboContent;
    }

    public String getWeChatContent() {
        return weChatContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * True when the link is to be appended to the Weibo text.
     */
    public boolean isShouldLinkAsWeiboSuffix() {
        return shouldLinkAsWeiboSuffix;
    }

    public static class Builder {
        private final Share share = new Share();

        public Builder setUrl(String url) {
            share.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            share.title = title;
            return this;
        }

        public Builder setContent(String content) {
            share.content = content;
            return this;
        }

        public Builder setWeiboContent(String weiboContent) {
            share.weiboContent = weiboContent;
            return this;
        }

        public Builder setWeChatContent(String weChatContent) {
            share.weChatContent = weChatContent;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            share.imageUrl = imageUrl;
            return this;
        }

        public Builder setShouldLinkAsWeiboSuffix(boolean shouldLinkAsWeiboSuffix) {
            share.shouldLinkAsWeiboSuffix = shouldLinkAsWeiboSuffix;
            return this;
        }

        public Share get() {
            return share;
        }
    }
}

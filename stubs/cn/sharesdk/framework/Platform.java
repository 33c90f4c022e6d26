/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework). There is no share service here: every
 * share ends in onError with a ClientNotExistException, as when the platform's app is missing.
 */
package cn.sharesdk.framework;

public class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * params is never read here, unlike in ShareSDK, where its text, title, image and URL are the
     * content that gets shared.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new ClientNotExistException(name));
        }
    }

    /**
     * The platform's app is not there to share with.
     */
    public static class ClientNotExistException extends Exception {
        public ClientNotExistException(String platform) {
            super(platform + " is not available");
        }
    }

    /**
     * What to share.
     */
    public static class ShareParams {
        private String text;
        private String title;
        private String imagePath;
        private String comment;
        private String url;
        private int shareType;
        private int contentType;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getComment() {
            return comment;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }
    }
}

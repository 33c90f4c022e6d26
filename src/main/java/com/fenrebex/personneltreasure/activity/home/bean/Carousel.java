package com.fenrebex.personneltreasure.activity.home.bean;

/**
 * One picture of the home page's carousel: the picture as a file key (pic) or a full address
 * (picUrl), and the page a tap opens.
 */
public class Carousel {

    private String pic;
    private String picUrl;
    /**
     * The page a tap opens. It is not the picture's address, which is picUrl.
     */
    private String url;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

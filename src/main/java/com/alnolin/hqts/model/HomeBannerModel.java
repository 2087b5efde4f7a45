/*
 * Holds one home banner entry as an image link and a separate url string, both null until set.
 */
package com.alnolin.hqts.model;

/**
 * 首页轮播图
 */
public class HomeBannerModel {

    private String imageUrl;
    private String url;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

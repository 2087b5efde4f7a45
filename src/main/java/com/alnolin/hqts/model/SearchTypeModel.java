/*
 * A generic entry with an id, title, image link and url string. All four are Strings and stay null
 * until their setters run.
 */
package com.alnolin.hqts.model;

/**
 * 分类、轮播、滚动消息、图标入口的条目
 */
public class SearchTypeModel {

    /**
     * A String, not a number, so ids must be compared with equals.
     */
    private String id;
    private String title;
    private String imageUrl;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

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

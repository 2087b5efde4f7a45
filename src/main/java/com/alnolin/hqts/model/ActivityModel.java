/*
 * Data holder for one activity: its title, image link, flyer template link and the goods in it,
 * all filled through plain getters and setters.
 */
package com.alnolin.hqts.model;

import java.util.List;

/**
 * 活动和它的商品
 */
public class ActivityModel {

    private String title;
    private String imageUrl;
    private String flyerTemplateUrl;
    /**
     * Has no initializer, so it is null until setSearchGoodsInfo runs, and the getter returns the
     * stored list itself rather than a copy.
     */
    private List<GoodsModel> searchGoodsInfo;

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

    public String getFlyerTemplateUrl() {
        return flyerTemplateUrl;
    }

    public void setFlyerTemplateUrl(String flyerTemplateUrl) {
        this.flyerTemplateUrl = flyerTemplateUrl;
    }

    public List<GoodsModel> getSearchGoodsInfo() {
        return searchGoodsInfo;
    }

    public void setSearchGoodsInfo(List<GoodsModel> searchGoodsInfo) {
        this.searchGoodsInfo = searchGoodsInfo;
    }
}

/*
 * Holds a commodity id, its recommended text and a list of detail image strings, with plain
 * accessors.
 */
package com.alnolin.hqts.model;

import java.util.List;

public class GoodsImagesModel {

    private String commodityId;
    private String recommendedContent;
    private List<String> detailsImage;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getRecommendedContent() {
        return recommendedContent;
    }

    public void setRecommendedContent(String recommendedContent) {
        this.recommendedContent = recommendedContent;
    }

    public List<String> getDetailsImage() {
        return detailsImage;
    }

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it show
     * through getDetailsImage.
     */
    public void setDetailsImage(List<String> detailsImage) {
        this.detailsImage = detailsImage;
    }
}

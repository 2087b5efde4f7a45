/*
 * Links an image URL to a VIP level id, which is kept as a long here.
 */
package com.alnolin.hqts.model;

public class InviteBgModel {

    private long vipId;
    private String imageUrl;

    public long getVipId() {
        return vipId;
    }

    public void setVipId(long vipId) {
        this.vipId = vipId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

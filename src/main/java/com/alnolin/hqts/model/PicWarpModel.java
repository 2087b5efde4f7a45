/*
 * Pairs a picture address with a selection flag, both passed to the constructor.
 */
package com.alnolin.hqts.model;

public class PicWarpModel {

    String picUrl; //图片返回的地址

    /**
     * Package-private like picUrl, so code in this package can change it directly without going
     * through setSelect.
     */
    boolean isSelect;

    public PicWarpModel(String picUrl, boolean isSelect) {
        this.picUrl = picUrl;
        this.isSelect = isSelect;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean getSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

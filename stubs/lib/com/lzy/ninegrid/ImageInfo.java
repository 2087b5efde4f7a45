// Stands in for lzy ninegrid (com.lzy.ninegrid.ImageInfo) in the app's customised build, which adds a selection flag.
package com.lzy.ninegrid;

import java.io.Serializable;

/** One image of a nine-grid: its URLs and whether the user has ticked it in the grid. */
public class ImageInfo implements Serializable {
    private String thumbnailUrl;
    private String bigImageUrl;
    private boolean selected;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Holds one flag, read through isIsNew and false until set.
 */
package com.alnolin.hqts.model;

/**
 * 好货是否有新内容
 */
public class CouponsNewTagModel {

    private boolean isNew;

    public boolean isIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }
}

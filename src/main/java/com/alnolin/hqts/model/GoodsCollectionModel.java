/*
 * Pairs a goods id with a flag saying whether that goods is collected.
 */
package com.alnolin.hqts.model;

public class GoodsCollectionModel {

    private String goodsId;
    private boolean isCollection;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * With the getter isIsCollection and the setter setIsCollection, bean-style tools name this
     * property isCollection.
     */
    public boolean isIsCollection() {
        return isCollection;
    }

    public void setIsCollection(boolean collection) {
        isCollection = collection;
    }
}

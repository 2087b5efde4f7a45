/*
 * Holds one page of goods and the minId value that comes with it. minId is 0 and goodsList is null
 * until set.
 */
package com.alnolin.hqts.model;

import java.util.List;

/**
 * 按 minId 分页的商品
 */
public class PageModel {

    private List<GoodsModel> goodsList;
    private int minId; // 下一页的起点

    public List<GoodsModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    public int getMinId() {
        return minId;
    }

    public void setMinId(int minId) {
        this.minId = minId;
    }
}

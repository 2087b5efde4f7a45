/*
 * Describes a shop: id, name, image, goods count, sold quantity, the text fields desc_txt,
 * lgst_txt and serv_txt, and a goods list. Field names keep their underscores, and the accessors
 * follow them, as in getMall_id. It is Serializable, so it can travel inside a serialized
 * GoodsModel.
 */
package com.alnolin.hqts.model;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺
 */
public class ShopMallModel implements Serializable {

    /**
     * A primitive int, so it reads as 0 until set, unlike goods_num.
     */
    private int mall_id;
    private String mall_name;
    private String img_url;
    /**
     * A boxed Integer, so it can be null. Unboxing it into an int while it is null throws
     * NullPointerException.
     */
    private Integer goods_num;
    /**
     * A String, not a number; nothing here parses it.
     */
    private String sold_quantity;
    private String desc_txt;
    private String lgst_txt;
    private String serv_txt;
    /**
     * Holds GoodsModel items, whose pddMerchant can refer to a ShopMallModel again, so a
     * serialized graph can nest shops inside goods inside shops.
     */
    private List<GoodsModel> goodsList;

    public int getMall_id() {
        return mall_id;
    }

    public void setMall_id(int mall_id) {
        this.mall_id = mall_id;
    }

    public String getMall_name() {
        return mall_name;
    }

    public void setMall_name(String mall_name) {
        this.mall_name = mall_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public Integer getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(Integer goods_num) {
        this.goods_num = goods_num;
    }

    public String getSold_quantity() {
        return sold_quantity;
    }

    public void setSold_quantity(String sold_quantity) {
        this.sold_quantity = sold_quantity;
    }

    public String getDesc_txt() {
        return desc_txt;
    }

    public void setDesc_txt(String desc_txt) {
        this.desc_txt = desc_txt;
    }

    public String getLgst_txt() {
        return lgst_txt;
    }

    public void setLgst_txt(String lgst_txt) {
        this.lgst_txt = lgst_txt;
    }

    public String getServ_txt() {
        return serv_txt;
    }

    public void setServ_txt(String serv_txt) {
        this.serv_txt = serv_txt;
    }

    public List<GoodsModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsModel> goodsList) {
        this.goodsList = goodsList;
    }
}

/*
 * Describes one commodity for lists and detail screens: identity and platform codes, title and
 * images, coupon, commission and prices, sales, a coupon time window, recommendation text, shop
 * data and two boolean flags. It is Serializable, so it can be put whole into an Intent or Bundle.
 * That requires pddMerchant's type, ShopMallModel, to be Serializable as well, and it is.
 */
package com.alnolin.hqts.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品
 */
public class GoodsModel implements Serializable {

    private String commodityId; // 商品 id
    private int platform;
    private int sonPlatform; // 1 拼多多，2 淘宝，其他天猫
    /**
     * An int rather than a boolean, matching the isMerchants parameter of
     * GoodsActionListener.onAddFavorite.
     */
    private int isMerchants;
    private String commodityTitle;
    private String masterGraph; // 主图
    /**
     * MyCollectGoodsAdapter treats a couponAmount of exactly 0 as a used-up coupon and shows no
     * amount for it.
     */
    private double couponAmount; // 券额（元）
    private double commission; // 佣金（元）
    /**
     * Prices are held as double, so arithmetic on these yuan values can pick up binary rounding.
     * Display goes through MoneyUtils.formatPrice.
     */
    private double discountPrice; // 券后价（元）
    private double originalPrice; // 原价（元）
    private int salesVolume;
    /**
     * Kept as raw strings; nothing in this class parses or compares them.
     */
    private String startTime; // 券开始时间
    private String endTime; // 券结束时间
    private String recommendedContent;
    private List<String> detailsImage;
    /**
     * ShopMallModel itself holds a goods list, so serializing a GoodsModel also writes any goods
     * nested in its shop.
     */
    private ShopMallModel pddMerchant;
    private String mallName;
    /**
     * The setter only changes this object, so the list that shows it has to be refreshed by its
     * owner.
     */
    private boolean favorite;
    /**
     * MyCollectGoodsAdapter reads this to pick the tick image but never writes it, so the listener
     * side must call setSelect and refresh the row. As a plain field, it travels with the object
     * when serialized.
     */
    private boolean select;

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getSonPlatform() {
        return sonPlatform;
    }

    public void setSonPlatform(int sonPlatform) {
        this.sonPlatform = sonPlatform;
    }

    public int getIsMerchants() {
        return isMerchants;
    }

    public void setIsMerchants(int isMerchants) {
        this.isMerchants = isMerchants;
    }

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public void setCommodityTitle(String commodityTitle) {
        this.commodityTitle = commodityTitle;
    }

    public String getMasterGraph() {
        return masterGraph;
    }

    public void setMasterGraph(String masterGraph) {
        this.masterGraph = masterGraph;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(int salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public void setDetailsImage(List<String> detailsImage) {
        this.detailsImage = detailsImage;
    }

    public ShopMallModel getPddMerchant() {
        return pddMerchant;
    }

    public void setPddMerchant(ShopMallModel pddMerchant) {
        this.pddMerchant = pddMerchant;
    }

    public String getMallName() {
        return mallName;
    }

    public void setMallName(String mallName) {
        this.mallName = mallName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

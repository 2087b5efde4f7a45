/*
 * Carries one order lookup result: trade number, status code and text, several times, product
 * name, thumbnail, price, check and estimated cashback amounts, settlement flag, cashback phone
 * number, channel and team leader id. It has no logic. A caller creates it with the no-argument
 * constructor, then fills and reads it through the setters and getters.
 */
package com.alnolin.hqts.model;

public class FindOrderResultModel {

    private String orderSn;//淘宝交易编号
    /**
     * Times are longs whose unit is not fixed here. Two of them use 0 for not yet recorded, so a
     * caller must test for 0 before treating such a value as a real time.
     */
    private long creationTime;//淘宝创建时间
    /**
     * The code and its description are set separately, and nothing here keeps them in agreement.
     */
    private int orderStatus;//订单状态
    private String orderStatusDesc;//订单状态详情
    private long creationTeamTime;//团队入账时间：0代表暂未入账
    /**
     * Unlike its neighbours, no meaning is noted for 0 here; it stays 0 until set.
     */
    private long creationRecTime;
    private long verifyTime;//校验金额时间：0代表暂未入账
    private String goodsThumbnailUrl;
    private String goodsName;//商品名称
    /**
     * Price and the two amounts are Strings, so arithmetic needs parsing first, and the caller
     * must handle any value that does not parse.
     */
    private String goodsPrice;//商品价格
    private String basicsAmount;//基础校验金额
    private String estAmount;//预估返现金额
    /**
     * Stays false until setFinishedMoney(true) is called.
     */
    private boolean finishedMoney;//是否结算
    private String phoneNumber;//返现账号手机号码
    private String tgType;// 交易渠道
    private String toAgentId;//团队长ID

    public FindOrderResultModel() {
    }

    public String getToAgentId() {
        return toAgentId;
    }

    public void setToAgentId(String toAgentId) {
        this.toAgentId = toAgentId;
    }

    public String getTgType() {
        return tgType;
    }

    public void setTgType(String tgType) {
        this.tgType = tgType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Because of the is prefix, bean-style tools see this as the boolean property finishedMoney.
     */
    public boolean isFinishedMoney() {
        return finishedMoney;
    }

    public void setFinishedMoney(boolean finishedMoney) {
        this.finishedMoney = finishedMoney;
    }

    public String getGoodsThumbnailUrl() {
        return goodsThumbnailUrl;
    }

    public void setGoodsThumbnailUrl(String goodsThumbnailUrl) {
        this.goodsThumbnailUrl = goodsThumbnailUrl;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getBasicsAmount() {
        return basicsAmount;
    }

    public void setBasicsAmount(String basicsAmount) {
        this.basicsAmount = basicsAmount;
    }

    public String getEstAmount() {
        return estAmount;
    }

    public void setEstAmount(String estAmount) {
        this.estAmount = estAmount;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusDesc() {
        return orderStatusDesc;
    }

    public void setOrderStatusDesc(String orderStatusDesc) {
        this.orderStatusDesc = orderStatusDesc;
    }

    public long getCreationTeamTime() {
        return creationTeamTime;
    }

    public void setCreationTeamTime(long creationTeamTime) {
        this.creationTeamTime = creationTeamTime;
    }

    public long getCreationRecTime() {
        return creationRecTime;
    }

    public void setCreationRecTime(long creationRecTime) {
        this.creationRecTime = creationRecTime;
    }

    public long getVerifyTime() {
        return verifyTime;
    }

    public void setVerifyTime(long verifyTime) {
        this.verifyTime = verifyTime;
    }
}

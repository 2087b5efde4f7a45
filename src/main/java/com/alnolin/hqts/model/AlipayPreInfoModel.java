/*
 * Wraps a membership order's Alipay payment data in a nested holder, so the string is reached as
 * getOrderStrInfo().getOrderStr().
 */
package com.alnolin.hqts.model;

/**
 * 会员订单的支付宝下单信息
 */
public class AlipayPreInfoModel {

    /**
     * Null until set, so callers must check it before calling getOrderStr.
     */
    private OrderStrInfo orderStrInfo;

    public OrderStrInfo getOrderStrInfo() {
        return orderStrInfo;
    }

    public void setOrderStrInfo(OrderStrInfo orderStrInfo) {
        this.orderStrInfo = orderStrInfo;
    }

    public static class OrderStrInfo {

        private String orderStr; // 交给 PayTask.payV2 的订单串

        public String getOrderStr() {
            return orderStr;
        }

        public void setOrderStr(String orderStr) {
            this.orderStr = orderStr;
        }
    }
}

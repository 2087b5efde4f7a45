/*
 * Immutable event holding one int flag set at construction; no check limits it to 0 or 1.
 */
package com.alnolin.hqts.event;

/**
 * 搜索只看有券商品的开关，1 打开 0 关闭
 */
public class CouponChangeEvent {

    private int hasCoupon;

    public CouponChangeEvent(int hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public int getHasCoupon() {
        return hasCoupon;
    }
}

// Stands in for Alibaba Baichuan (com.alibaba.baichuan.android.trade.page.AlibcShopPage).
package com.alibaba.baichuan.android.trade.page;

/** A Taobao shop's home page. */
public class AlibcShopPage extends AlibcBasePage {
    private final String shopId;

    public AlibcShopPage(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public String getUrl() {
        return "https://shop.m.taobao.com/shop/shop_index.htm?shop_id=" + shopId;
    }
}

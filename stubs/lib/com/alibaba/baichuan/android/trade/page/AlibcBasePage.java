// Stands in for Alibaba Baichuan (com.alibaba.baichuan.android.trade.page.AlibcBasePage).
package com.alibaba.baichuan.android.trade.page;

/** A Taobao page that can be opened by its URL. */
public abstract class AlibcBasePage {
    public abstract String getUrl();
}

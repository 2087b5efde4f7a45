// Stands in for Alibaba Baichuan (com.alibaba.baichuan.trade.biz.context.AlibcTradeResult).
package com.alibaba.baichuan.trade.biz.context;

/** The outcome of opening a page: here only that it was opened. */
public class AlibcTradeResult {
}

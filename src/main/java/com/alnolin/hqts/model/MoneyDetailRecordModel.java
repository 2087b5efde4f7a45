package com.alnolin.hqts.model;

/**
 * 账户金额交易记录
 */
public class MoneyDetailRecordModel {
}

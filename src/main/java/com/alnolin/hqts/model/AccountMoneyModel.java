/*
 * Holds an account's money summary (balance, not-yet-arrived, accumulated order and estimated
 * settlement amounts) and its list of transaction records, each behind a plain getter and setter.
 */
package com.alnolin.hqts.model;

import java.util.List;

public class AccountMoneyModel {

    /**
     * The amounts are ints whose unit this class does not fix, and each stays 0 until it is set.
     */
    private int balanceMoney;//账户余额
    private int notArrivedMoney;//未到账金额
    private int accumulativeMoney;//累积下单金额
    private int estimateProfit;//预估结算金额
    /**
     * Stored by reference and returned as is; null until setDetails is called.
     */
    private List<MoneyDetailRecordModel> details;//账户金额交易记录

    public int getBalanceMoney() {
        return balanceMoney;
    }

    public void setBalanceMoney(int balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    public int getNotArrivedMoney() {
        return notArrivedMoney;
    }

    public void setNotArrivedMoney(int notArrivedMoney) {
        this.notArrivedMoney = notArrivedMoney;
    }

    public int getAccumulativeMoney() {
        return accumulativeMoney;
    }

    public void setAccumulativeMoney(int accumulativeMoney) {
        this.accumulativeMoney = accumulativeMoney;
    }

    public int getEstimateProfit() {
        return estimateProfit;
    }

    public void setEstimateProfit(int estimateProfit) {
        this.estimateProfit = estimateProfit;
    }

    public List<MoneyDetailRecordModel> getDetails() {
        return details;
    }

    public void setDetails(List<MoneyDetailRecordModel> details) {
        this.details = details;
    }
}

/*
 * Holds the rates for one VIP level id, each stored as a double fraction of 1 with plain
 * accessors.
 */
package com.alnolin.hqts.model;

public class GradeRateModel {

    /**
     * An int here as in LoginModel, while InviteBgModel stores its vipId as a long.
     */
    private int vipId;//VIP会员等级id
    /**
     * The rates are doubles, so applying one to a whole amount can give a fraction the caller must
     * round, e.g. 0.8 × 7 = 5.6.
     */
    private double profitToSelfRate;//佣金比例：如0.8代表80%
    private double toAdvanceAwardRate;//创客晋级奖励比例：如0.8代表80%
    private double supremoAwardRate;//至尊扶持奖励比例：如0.8代表80%
    private double fixProfitRate;//固定扶持奖励比例：如0.8代表80%

    public double getProfitToSelfRate() {
        return profitToSelfRate;
    }

    public void setProfitToSelfRate(double profitToSelfRate) {
        this.profitToSelfRate = profitToSelfRate;
    }

    public double getToAdvanceAwardRate() {
        return toAdvanceAwardRate;
    }

    public void setToAdvanceAwardRate(double toAdvanceAwardRate) {
        this.toAdvanceAwardRate = toAdvanceAwardRate;
    }

    public double getSupremoAwardRate() {
        return supremoAwardRate;
    }

    public void setSupremoAwardRate(double supremoAwardRate) {
        this.supremoAwardRate = supremoAwardRate;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public double getFixProfitRate() {
        return fixProfitRate;
    }

    public void setFixProfitRate(double fixProfitRate) {
        this.fixProfitRate = fixProfitRate;
    }
}

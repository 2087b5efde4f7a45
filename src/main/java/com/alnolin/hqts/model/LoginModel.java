/*
 * Holds one user's profile: WeChat and account ids, phone number, access token, invitation code
 * and short link, VIP level, type, name and validity times, team and master links with member
 * counts, commission rates and money totals. The class has only fields with getters and setters,
 * so callers fill it after construction and read values back one by one. Because it is
 * Serializable, the whole profile can be written and restored with Java serialization.
 */
package com.alnolin.hqts.model;

import java.io.Serializable;

/**
 * 用户模型
 */
public class LoginModel implements Serializable {

    private String unionid;//微信关联id
    private String account; //用户名
    private String phoneNumber;//用户手机号
    /**
     * The user id is a String, while agentTeamId and masterId are ints, so comparing them needs a
     * conversion.
     */
    private String id;//用户id
    private String openid;
    private String accessToken;//用户token id
    private String shortUrl;//短链接
    private String invitationCode; //邀请码
    /**
     * vipId and vipType are separate ints, and nothing here checks that they agree.
     */
    private int vipId;//VIP会员等级id
    private int vipType;//用户会员类型
    private String vipDescription; //会员等级说明
    private String vipName;//会员中文描述
    private int agentTeamId;//团队长用户id
    private double profitToSelfRate;//商品佣金比例：如0.8代表80%
    /**
     * A double like profitToSelfRate, but no scale is stated for this one.
     */
    private double profitToMasterRate;
    private int immediateNum; //直接下级人数
    private int lowerLevelNum; //隔级下级人数
    private int teamNum; //团队人数
    private String headImgUrl;//用户头像
    private String nickName;//微信昵称
    private int masterId;
    /**
     * Two accessor pairs, isOpenTB/setOpenTB and isIsOpenTB/setIsOpenTB, read and write this
     * single field. Bean-style tools therefore see two properties, openTB and isOpenTB, and if
     * both are set the later write wins.
     */
    private boolean isOpenTB;//是否绑定或登录过淘宝系统
    /**
     * The start time, valid time, valid days and end-time string are all set independently.
     * Nothing here derives one from another, so callers must keep them consistent.
     */
    private long vipValidTime;
    private long vipStartTime;
    private int vipValidDays;
    /**
     * Money totals are ints with no unit fixed here, capped at 2,147,483,647, and 0 until set.
     */
    private int totalProfit;// 累计收入
    private int estimateProfit;
    private int totalMoney;
    private int balanceMoney;
    /**
     * Times are longs whose unit this class does not fix.
     */
    private long lastLoginTime;
    private long vipApplyTime;
    private String vipEndTimeStr;


    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public int getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(int totalProfit) {
        this.totalProfit = totalProfit;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public long getVipValidTime() {
        return vipValidTime;
    }

    public void setVipValidTime(long vipValidTime) {
        this.vipValidTime = vipValidTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getVipEndTimeStr() {
        return vipEndTimeStr;
    }

    public void setVipEndTimeStr(String vipEndTimeStr) {
        this.vipEndTimeStr = vipEndTimeStr;
    }

    public boolean isOpenTB() {
        return isOpenTB;
    }

    public void setOpenTB(boolean openTB) {
        isOpenTB = openTB;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAgentTeamId() {
        return agentTeamId;
    }

    public void setAgentTeamId(int agentTeamId) {
        this.agentTeamId = agentTeamId;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public long getVipApplyTime() {
        return vipApplyTime;
    }

    public void setVipApplyTime(long vipApplyTime) {
        this.vipApplyTime = vipApplyTime;
    }

    public long getVipStartTime() {
        return vipStartTime;
    }

    public void setVipStartTime(long vipStartTime) {
        this.vipStartTime = vipStartTime;
    }

    public int getVipValidDays() {
        return vipValidDays;
    }

    public void setVipValidDays(int vipValidDays) {
        this.vipValidDays = vipValidDays;
    }

    public String getVipDescription() {
        return vipDescription;
    }

    public void setVipDescription(String vipDescription) {
        this.vipDescription = vipDescription;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getMasterId() {
        return masterId;
    }

    public void setMasterId(int masterId) {
        this.masterId = masterId;
    }

    public double getProfitToSelfRate() {
        return profitToSelfRate;
    }

    public void setProfitToSelfRate(double profitToSelfRate) {
        this.profitToSelfRate = profitToSelfRate;
    }

    public double getProfitToMasterRate() {
        return profitToMasterRate;
    }

    public void setProfitToMasterRate(double profitToMasterRate) {
        this.profitToMasterRate = profitToMasterRate;
    }

    public int getBalanceMoney() {
        return balanceMoney;
    }

    public void setBalanceMoney(int balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    public int getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(int totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getEstimateProfit() {
        return estimateProfit;
    }

    public void setEstimateProfit(int estimateProfit) {
        this.estimateProfit = estimateProfit;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public int getImmediateNum() {
        return immediateNum;
    }

    public void setImmediateNum(int immediateNum) {
        this.immediateNum = immediateNum;
    }

    public int getLowerLevelNum() {
        return lowerLevelNum;
    }

    public void setLowerLevelNum(int lowerLevelNum) {
        this.lowerLevelNum = lowerLevelNum;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    /**
     * A second getter for the same field as isOpenTB(), so the two always return the same value.
     */
    public boolean isIsOpenTB() {
        return isOpenTB;
    }

    /**
     * Writes the same field as setOpenTB. The capitalised parameter differs from the field name,
     * so the assignment without this still reaches the field.
     */
    public void setIsOpenTB(boolean OpenTB) {
        isOpenTB = OpenTB;
    }
}

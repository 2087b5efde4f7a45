package com.alnolin.hqts.model;

/**
 * Declaration order fixes ordinal() and values() order, so inserting a constant shifts every later
 * ordinal.
 */
public enum MainTabEnum {
    HOME,//首页
    WELFARE,//福利购
    GOODCOUPONS,//淘宝
    MINE,//我的
}

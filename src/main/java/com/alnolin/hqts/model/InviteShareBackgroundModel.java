package com.alnolin.hqts.model;

/**
 * 邀请分享背景
 */
public class InviteShareBackgroundModel {
}

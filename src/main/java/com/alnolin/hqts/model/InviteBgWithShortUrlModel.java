/*
 * Combines a list of invite share backgrounds with one short URL, both exposed through plain
 * getters and setters.
 */
package com.alnolin.hqts.model;

import java.util.List;

/**
 * 邀请背景布局
 */
public class InviteBgWithShortUrlModel {

    /**
     * Stored and returned by reference; null until set.
     */
    private List<InviteShareBackgroundModel> invitationbgLogInfoList;
    private String shortUrl;

    public List<InviteShareBackgroundModel> getInvitationbgLogInfoList() {
        return invitationbgLogInfoList;
    }

    public void setInvitationbgLogInfoList(List<InviteShareBackgroundModel> invitationbgLogInfoList) {
        this.invitationbgLogInfoList = invitationbgLogInfoList;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }
}

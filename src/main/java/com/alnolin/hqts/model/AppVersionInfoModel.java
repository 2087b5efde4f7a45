/*
 * Plain holder for a newer app version: a numeric and a display version, release text, download
 * link and whether the update is forced.
 */
package com.alnolin.hqts.model;

/**
 * 新版本信息
 */
public class AppVersionInfoModel {

    /**
     * Integer build number, kept apart from the display string versionNumber. It is 0 until set,
     * so compare against it only after the response has been read.
     */
    private int versionCode;
    private String versionNumber;
    private String content;
    private String downloadUrl;
    /**
     * False until set, so an unfilled model never reads as forced.
     */
    private boolean forceUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}

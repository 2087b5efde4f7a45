/*
 * Describes one bottom tab: two image ints for its normal and selected looks, its label, the
 * MainTabEnum that identifies it and a showRed flag.
 */
package com.alnolin.hqts.model;

/**
 * 首页底部标签
 */
public class MainTabInfo {

    /**
     * Two ints held for the unselected and selected looks. This class never chooses between them;
     * that is left to whoever draws the tab.
     */
    private int normalImg;
    private int selectedImg;
    private String tabName;
    private MainTabEnum tabEnum;
    private boolean showRed;

    /**
     * Sets everything except showRed, so a new tab starts with showRed false until setShowRed is
     * called.
     */
    public MainTabInfo(int normalImg, int selectedImg, String tabName, MainTabEnum tabEnum) {
        this.normalImg = normalImg;
        this.selectedImg = selectedImg;
        this.tabName = tabName;
        this.tabEnum = tabEnum;
    }

    public int getNormalImg() {
        return normalImg;
    }

    public void setNormalImg(int normalImg) {
        this.normalImg = normalImg;
    }

    public int getSelectedImg() {
        return selectedImg;
    }

    public void setSelectedImg(int selectedImg) {
        this.selectedImg = selectedImg;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public MainTabEnum getTabEnum() {
        return tabEnum;
    }

    public void setTabEnum(MainTabEnum tabEnum) {
        this.tabEnum = tabEnum;
    }

    public boolean isShowRed() {
        return showRed;
    }

    public void setShowRed(boolean showRed) {
        this.showRed = showRed;
    }
}

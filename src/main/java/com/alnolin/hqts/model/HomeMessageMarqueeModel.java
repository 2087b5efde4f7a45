/*
 * Holds the main text, description text and icon URL of one home-page marquee message. All three
 * are set together by the constructor and can be changed through the setters.
 */
package com.alnolin.hqts.model;

/**
 * 首页弹幕
 */
public class HomeMessageMarqueeModel {

    /**
     * The field name is capitalised, so the lowercase parameter content does not shadow it and the
     * unqualified assignment reaches the field.
     */
    private String Content;
    private String desContent;
    private String iconUrl;

    public HomeMessageMarqueeModel(String content, String desContent, String iconUrl) {
        Content = content;
        this.desContent = desContent;
        this.iconUrl = iconUrl;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDesContent() {
        return desContent;
    }

    public void setDesContent(String desContent) {
        this.desContent = desContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}

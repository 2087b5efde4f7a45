/*
 * Bundles the data for sharing one commodity: a taoKouLing string, agent id, commodity id,
 * recommended text, short and long URLs, content text, a QR code URL and a list of small images.
 * All of these are read and written through plain getters and setters.
 */
package com.alnolin.hqts.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every field, so it only succeeds if the smallImages list, when not
 * null, is itself serializable. No serialVersionUID is declared, so the JVM derives one from the
 * class shape. Adding or removing a field therefore stops earlier serialized data from being read
 * back.
 */
public class GoodsShareInfoModel implements Serializable {

    private String taoKouLing;
    /**
     * The agent id is an int, while commodityId is a String.
     */
    private int agentId;
    private String commodityId;
    private String recommendedContent;
    private String shortUrl;
    private String longUrl;
    private String content;
    private String weappQrcodeUrl;
    private List<String> smallImages;

    public String getTaoKouLing() {
        return taoKouLing;
    }

    public void setTaoKouLing(String taoKouLing) {
        this.taoKouLing = taoKouLing;
    }

    public List<String> getSmallImages() {
        return smallImages;
    }

    public void setSmallImages(List<String> smallImages) {
        this.smallImages = smallImages;
    }

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getRecommendedContent() {
        return recommendedContent;
    }

    public void setRecommendedContent(String recommendedContent) {
        this.recommendedContent = recommendedContent;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWeappQrcodeUrl() {
        return weappQrcodeUrl;
    }

    public void setWeappQrcodeUrl(String weappQrcodeUrl) {
        this.weappQrcodeUrl = weappQrcodeUrl;
    }
}

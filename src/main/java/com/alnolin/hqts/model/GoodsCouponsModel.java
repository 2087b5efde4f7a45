/*
 * Holds one goods-circle post: author avatar and nickname, creation time, text, image or video
 * media, share count, source, a taokouling string and the GoodsModel it links to. Values arrive
 * through setters. Besides the server fields, it also carries a display list for the image grid.
 */
package com.alnolin.hqts.model;

import com.lzy.ninegrid.ImageInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * 好货圈的一条内容
 */
public class GoodsCouponsModel {

    private String headImageUrl;
    private String nickName;
    /**
     * Stored as a long and 0 until set. Nothing in this class converts or formats it.
     */
    private long creationTime;
    private String content;
    /**
     * Declared as ArrayList rather than List, so setImageUrls only accepts an ArrayList. The
     * getter returns that same list object.
     */
    private ArrayList<String> imageUrls;
    private String videoUrl;
    private String videoImageUrl;
    private int shareCount;
    /**
     * Integer code with no mapping in this class; it is 0 until set.
     */
    private int source;
    private String taokoulingStr;
    /**
     * Linked goods item. It is null until set, so check it before reading its fields.
     */
    private GoodsModel searchGoodsInfo;

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTaokoulingStr() {
        return taokoulingStr;
    }

    public void setTaokoulingStr(String taokoulingStr) {
        this.taokoulingStr = taokoulingStr;
    }

    public GoodsModel getSearchGoodsInfo() {
        return searchGoodsInfo;
    }

    public void setSearchGoodsInfo(GoodsModel searchGoodsInfo) {
        this.searchGoodsInfo = searchGoodsInfo;
    }

    /**
     * 九宫格显示用，由界面按 imageUrls 生成，不从服务器读取
     */
    private List<ImageInfo> imageInfos;

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    /**
     * Takes an ArrayList while the field and getter use List, so a caller holding another List
     * type must first copy it into an ArrayList.
     */
    public void setImageInfos(ArrayList<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }
}

/*
 * Single callback that reports which share method the user picked.
 */
package com.alnolin.hqts.listener;

/**
 * 分享方式：1 微信好友，2 朋友圈，3、4 其他
 */
public interface ShareTypeListener {
    void onShareType(int type);
}

/*
 * Receives the user's choice from a share dialog. There is one method per action, and all take the
 * same selection pair, so the implementer decides what to do with the chosen images.
 */
package com.alnolin.hqts.callback;

import java.util.ArrayList;

/**
 * 商品分享框的操作，masterPicSelected 表示主图是否选中，images 为选中的图片
 */
public interface SaveCallback {

    void onShareImagesFriend(boolean masterPicSelected, ArrayList<String> images);

    void onShareWeChat(boolean masterPicSelected, ArrayList<String> images);

    void onShareCircle(boolean masterPicSelected, ArrayList<String> images);

    void onShareTimeline(boolean masterPicSelected, ArrayList<String> images);

    void onSave(boolean masterPicSelected, ArrayList<String> images);
}

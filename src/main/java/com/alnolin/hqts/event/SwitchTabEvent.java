/*
 * Carries a Fragment instance rather than an index, so receivers identify the tab by that object.
 */
package com.alnolin.hqts.event;

import android.support.v4.app.Fragment;

/**
 * 切换首页底部标签到指定页面
 */
public class SwitchTabEvent {

    private Fragment tabFragment;

    public SwitchTabEvent(Fragment tabFragment) {
        this.tabFragment = tabFragment;
    }

    public Fragment getTabFragment() {
        return tabFragment;
    }
}

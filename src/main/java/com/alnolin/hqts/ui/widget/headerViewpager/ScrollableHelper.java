/*
 * Only holds the interface HeaderViewPager uses to find the view that decides whether the content
 * is at its top.
 */
package com.alnolin.hqts.ui.widget.headerViewpager;

import android.view.View;

/**
 * What {@link HeaderViewPager} needs to know about the content below its header.
 */
public class ScrollableHelper {

    /** Supplies the view that scrolls inside the content (a list, usually). */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}

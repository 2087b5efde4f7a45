/*
 * Collapses the header by scrolling the layout itself, with scrollY running from 0 to maxY (the
 * header height less the top offset). onMeasure derives maxY and makes the layout taller by that
 * amount. The clamping scrollTo takes every move: header drags from onTouchEvent, flings that the
 * OverScroller runs through computeScroll, and nested scrolls from the content. The intercept and
 * touch handlers share dragging, downY and lastY. A new touch or a nested scroll aborts any
 * running fling.
 */
package com.alnolin.hqts.ui.widget.headerViewpager;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * A vertical layout whose first child is a header that scrolls away (up to the top offset)
 * before the content below it (second child) scrolls. The content fills the height left under
 * the top offset. Drags on the header scroll the layout; drags in the content's scrolling view
 * arrive by nested scrolling: upward they first collapse the header, downward they first scroll
 * the content back to its top and then expand the header.
 */
public class HeaderViewPager extends LinearLayout implements NestedScrollingParent {

    /** Reports the header scroll: currentY from 0 (expanded) to maxY (collapsed). */
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    /**
     * Pixels of the header still visible when it is fully collapsed; raising it lowers maxY at the
     * next measure.
     */
    private int topOffset;
    /**
     * Largest scrollY, recomputed on every measure and never negative; all clamping and flings use
     * it.
     */
    private int maxY;
    /**
     * downY anchors the slop test and the header hit test; lastY is the previous move's position,
     * and each scroll step is taken from it.
     */
    private float downY;
    private float lastY;
    private boolean dragging;
    private ScrollableHelper.ScrollableContainer scrollableContainer;
    private OnScrollListener onScrollListener;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        requestLayout();
    }

    public void setCurrentScrollableContainer(ScrollableHelper.ScrollableContainer container) {
        this.scrollableContainer = container;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        if (header != null) {
            // An unspecified height gives the header's full natural height. Example: header 600 px
            // and offset 150 give maxY 450, so a 1000 px window measures the layout at 1450,
            // leaving 850 under the header.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            maxY = Math.max(0, header.getMeasuredHeight() - topOffset);
        }
        // The layout is taller than its window by maxY, so once the header is scrolled up the
        // content fills everything below the top offset.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
        // Needed when the header shrank or the offset grew: an old scrollY above the new maxY is
        // pulled back through the clamping scrollTo.
        if (getScrollY() > maxY) {
            scrollTo(0, maxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy also ends here, so every drag, fling step and nested scroll is clamped. With
        // maxY 450, a y of -30 becomes 0 and 500 becomes 450.
        int target = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, target);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, maxY);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's position and asks for another frame until the fling
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // ---- drags that start on the header ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling, so a finger put down catches the header where
                // it is.
                downY = lastY = ev.getY();
                dragging = false;
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the gesture from the children only once the move passes the slop and the
                // touch began on the header. lastY is reset so the first step starts here instead
                // of jumping by the slop.
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop && isOnHeader(downY)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Reached when no child took the down event; touches below the header are refused
                // so they stay with the content.
                return isOnHeader(downY);
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up makes lastY - y positive; for example, 20 px up scrolls
                    // 20 px toward collapsed.
                    scrollBy(0, (int) (lastY - y));
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    // The velocity is in pixels per second, capped at the system maximum. It is
                    // negated because an upward finger gives a negative value while scrollY must
                    // grow.
                    int velocityY = (int) -velocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        fling(velocityY);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // The up event falls through here so the flag and the velocity tracker are reset
                // after every gesture.
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    private boolean isOnHeader(float y) {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        // Adding scrollY turns the view coordinate into a content one. With header bottom 600 and
        // scrollY 450, a touch at y 100 lands at 550 and counts as on the header.
        return header != null && y + getScrollY() < header.getBottom();
    }

    private void fling(int velocityY) {
        // The fling runs only on y and stops at 0 or maxY; computeScroll applies it frame by
        // frame.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxY);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private boolean isContentAtTop(View target) {
        // Falls back to the nested scrolling target when no container was set or the container
        // gives no view.
        View scrollable = scrollableContainer != null ? scrollableContainer.getScrollableView() : null;
        if (scrollable == null) {
            scrollable = target;
        }
        return !scrollable.canScrollVertically(-1);
    }

    // ---- nested scrolling from the content ----

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int scrollY = getScrollY();
        // Runs before the child scrolls, and upward travel collapses the header first. At scrollY
        // 400, maxY 450 and dy 80, the header takes 50 and the child gets the other 30.
        if (dy > 0 && scrollY < maxY) {
            int delta = Math.min(dy, maxY - scrollY);
            scrollBy(0, delta);
            consumed[1] = delta;
        } else if (dy < 0 && scrollY > 0 && isContentAtTop(target)) {
            int delta = Math.max(dy, -scrollY);
            scrollBy(0, delta);
            consumed[1] = delta;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Takes the downward distance the child could not use, as when the list reaches its top
        // partway through a gesture.
        if (dyUnconsumed < 0 && getScrollY() > 0) {
            scrollBy(0, Math.max(dyUnconsumed, -getScrollY()));
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        int scrollY = getScrollY();
        // Positive velocity means content moving up, as with dy. Returning true after flinging the
        // header keeps the child from also flinging.
        if ((velocityY > 0 && scrollY < maxY) || (velocityY < 0 && scrollY > 0 && isContentAtTop(target))) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }
}

/*
 * Lays the content child across the row and puts the menu children just outside it. It reveals the
 * menu by scrolling the whole view horizontally, between 0 and menuWidth on the right or between
 * -menuWidth and 0 on the left. The system touch slop separates taps from drags.
 * onInterceptTouchEvent takes over the gesture once the finger moves past the slop, onTouchEvent
 * scrolls with the finger, and release snaps the row open or shut with a 200 ms animation. The
 * static openView is shared by all instances and marks the row that is open. smoothOpen sets it,
 * and smoothClose, quickClose and detaching clear it.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row whose first child is the content and whose other children are menu buttons hidden beside
 * it. A horizontal swipe reveals the menu (on the right with left swipe, else on the left). In
 * iOS mode only one row is open at a time and a tap on an open row's content just closes it.
 */
public class SwipeMenuView extends ViewGroup {
    /**
     * Static, so rows in every list share it. It is cleared whenever its row closes or detaches,
     * so it does not outlive that row.
     */
    private static SwipeMenuView openView;

    private final int touchSlop;
    /**
     * Defaults are iOS mode and a menu on the right. The setters return this so calls can be
     * chained.
     */
    private boolean ios = true;
    private boolean leftSwipe = true;
    /**
     * Recomputed on every measure as the sum of the visible menu children's widths. Buttons 80 px
     * and 120 px wide give 200.
     */
    private int menuWidth;
    private float downX;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Clickable, so the base onTouchEvent, used for events that are not part of a drag,
        // consumes them.
        setClickable(true);
    }

    public SwipeMenuView setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuView setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child 0 is measured first, so its height is known before any menu child is measured. If
        // child 0 is GONE, the menu children get a height of 0.
        int contentHeight = 0;
        int contentWidth = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentWidth = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
            } else {
                // An UNSPECIFIED width lets each button take its natural width, and an EXACTLY
                // height makes it match the content row.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        // The height is the content's height plus the vertical padding. The width is resolved
        // against the parent's spec, so a MATCH_PARENT row can end up wider than its content.
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                contentHeight + getPaddingTop() + getPaddingBottom());
        // If the row ended up wider or narrower than the content, the content is measured again to
        // exactly the row's width, so it covers the row when closed.
        if (getChildCount() > 0 && getChildAt(0).getMeasuredWidth() != getMeasuredWidth()) {
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content starts at x 0. With leftSwipe the menus are placed from the measured width
        // toward the right; otherwise they are placed from 0 toward the left. For a width of 1080
        // and buttons of 200 and 150, they span 1080–1280 and 1280–1430.
        int top = getPaddingTop();
        int right = getMeasuredWidth();
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (i == 0) {
                child.layout(0, top, w, top + h);
            } else if (leftSwipe) {
                child.layout(right, top, right + w, top + h);
                right += w;
            } else {
                child.layout(left - w, top, left, top + h);
                left -= w;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                dragging = false;
                // In iOS mode, touching any other row starts closing the open one.
                if (ios && openView != null && openView != this) {
                    openView.smoothClose();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Past the slop, the parent may no longer intercept, so the list cannot turn the
                // swipe into a scroll. Returning true sends the rest of the gesture to
                // onTouchEvent. With a slop of 16 px, a 20 px move starts the drag.
                if (Math.abs(ev.getRawX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content of an open row only closes it.
                boolean onContent = leftSwipe ? ev.getX() < getWidth() - getScrollX() : ev.getX() > -getScrollX();
                if (ios && getScrollX() != 0 && onContent) {
                    smoothClose();
                    // Returning true on UP takes the event away from the child, so its click does
                    // not fire; the tap only closes the row.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                // Consumes DOWN so the remaining events keep arriving here even when no child took
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getRawX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left makes lastX − rawX positive, which raises scrollX and
                    // reveals a right-side menu. For example, a scrollX of 50 plus a 30 px move
                    // left gives 80, which clamp keeps within the menu range.
                    scrollTo(clamp(getScrollX() + (int) (lastX - ev.getRawX())), 0);
                }
                lastX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is treated like UP, so an interrupted drag still snaps open or shut.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The row snaps open past half the menu width. With menuWidth 200, a release
                    // at 120 opens and a release at 90 closes; the integer division makes the
                    // threshold 100 for both 200 and 201.
                    if (Math.abs(getScrollX()) > menuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private int clamp(int x) {
        // Keeps the scroll inside the menu's range. With leftSwipe and menuWidth 200, 250 becomes
        // 200 and -10 becomes 0; without leftSwipe the range is -200 to 0.
        return leftSwipe ? Math.max(0, Math.min(menuWidth, x)) : Math.min(0, Math.max(-menuWidth, x));
    }

    /**
     * In iOS mode any other open row is closed first. openView is set in both modes, but only iOS
     * mode closes the previous row.
     */
    public void smoothOpen() {
        if (ios && openView != null && openView != this) {
            openView.smoothClose();
        }
        openView = this;
        animateTo(leftSwipe ? menuWidth : -menuWidth);
    }

    public void smoothClose() {
        // Cleared only if this row is the recorded one, so closing a different row keeps track of
        // the open one.
        if (openView == this) {
            openView = null;
        }
        animateTo(0);
    }

    /**
     * Closes the row at once, e.g. when it is bound to another item.
     */
    public void quickClose() {
        if (openView == this) {
            openView = null;
        }
        if (animator != null) {
            // Cancelled first; otherwise a running open animation would scroll the row away from 0
            // again.
            animator.cancel();
        }
        scrollTo(0, 0);
    }

    /**
     * Animates scrollX from its current value to x over 200 ms. Any earlier animation is cancelled
     * so two animators never compete for the scroll position.
     */
    private void animateTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((int) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A row leaving the window returns to closed at once and no longer occupies the static
        // openView.
        quickClose();
        super.onDetachedFromWindow();
    }
}

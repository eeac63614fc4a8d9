package com.ixronex.library_base.wheelview.views;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when wheel view starts to scroll
 * The onScrollingFinished() method is called when wheel view stops scrolling.
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when wheel view starts to scroll.
     *
     * @param wheel the wheel view scrolling started
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when wheel view stops scrolling.
     *
     * @param wheel the wheel view scrolling finishes
     */
    void onScrollingFinished(WheelView wheel);
}

package me.welvelor.hummingbird.activity.house.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Folder pager that is switched through its tabs only: it never takes touch events from its
 * pages, so their lists keep scrolling and dragging.
 */
public class HekrViewPager extends ViewPager {

    public HekrViewPager(Context context) {
        super(context);
    }

    public HekrViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}

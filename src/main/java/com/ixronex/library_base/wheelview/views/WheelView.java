package com.ixronex.library_base.wheelview.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixronex.library_base.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker showing five rows of its adapter with the current item in the
 * middle, between two lines. Dragging moves the selection one item per item height, a fling moves
 * it further, and tapping a row selects it.
 */
public class WheelView extends LinearLayout {
    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isScrollingPerformed;
    private float scrollingOffset;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                scrollingOffset += distanceY;
                int itemHeight = getItemHeight();
                int steps = (int) (scrollingOffset / itemHeight);
                if (steps != 0) {
                    scrollingOffset -= steps * itemHeight;
                    moveBy(steps);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                moveBy((int) (-velocityY / (getItemHeight() * 8f)));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = indexAt(e.getY());
                if (index >= 0) {
                    setCurrentItem(index);
                }
                return true;
            }
        });
    }

    // ---------------------------------------------------------------- adapter and state

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Out-of-range indexes are ignored. */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (index < 0 || index >= count) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            notifyChangingListeners(old, currentItem);
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void moveBy(int steps) {
        int count = itemsCount();
        if (steps == 0 || count == 0) {
            return;
        }
        setCurrentItem(Math.max(0, Math.min(count - 1, currentItem + steps)));
    }

    // ---------------------------------------------------------------- listeners

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    protected void notifyScrollingListenersAboutStart() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingStarted(this);
        }
    }

    protected void notifyScrollingListenersAboutEnd() {
        for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    // ---------------------------------------------------------------- items

    /** Lays out the visible window around currentItem, reusing the previous row views. */
    private void rebuildItems() {
        List<View> cached = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            cached.add(getChildAt(i));
        }
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = itemsCount();
        int half = visibleItems / 2;
        for (int i = 0; i < visibleItems; i++) {
            int index = currentItem - half + i;
            View cachedView = i < cached.size() ? cached.get(i) : null;
            View view = index >= 0 && index < count ? viewAdapter.getItem(index, cachedView, this) : null;
            if (view == null) {
                view = viewAdapter.getEmptyItem(cachedView, this);
            }
            if (view == null) {
                view = new View(getContext());
            }
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setTag(index >= 0 && index < count ? index : null);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
            addView(view, lp);
        }
    }

    private int getItemHeight() {
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        int height = getHeight() / Math.max(1, visibleItems);
        return height > 0 ? height : (int) (40 * getResources().getDisplayMetrics().density);
    }

    private int indexAt(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom() && child.getTag() instanceof Integer) {
                return (Integer) child.getTag();
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without a fixed height every row gets the tallest row's natural height.
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            int height = rowHeight * visibleItems + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int half = visibleItems / 2;
        if (getChildCount() > half) {
            View center = getChildAt(half);
            canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
            canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
        }
    }

    // ---------------------------------------------------------------- touch

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            notifyScrollingListenersAboutStart();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollingOffset = 0;
            if (isScrollingPerformed) {
                isScrollingPerformed = false;
                notifyScrollingListenersAboutEnd();
            }
        }
        return true;
    }
}

// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe; not served): only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row wrapper holding the content view with the left menu laid out before it and the right menu
 * after it. A horizontal drag scrolls the row to reveal a menu; releasing past half the menu
 * width opens it fully, otherwise it closes.
 */
public class SwipeMenuLayout extends FrameLayout implements Closeable {
    private final int touchSlop;
    private View contentView;
    private LinearLayout leftMenuView;
    private LinearLayout rightMenuView;
    private RecyclerView.ViewHolder viewHolder;
    private OnSwipeMenuItemClickListener itemClickListener;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setContentView(View content) {
        contentView = content;
        addView(content);
    }

    void setMenus(SwipeMenu leftMenu, SwipeMenu rightMenu) {
        if (leftMenu != null && leftMenu.hasMenuItems()) {
            leftMenuView = createMenuView(leftMenu, SwipeMenuRecyclerView.LEFT_DIRECTION);
            addView(leftMenuView);
        }
        if (rightMenu != null && rightMenu.hasMenuItems()) {
            rightMenuView = createMenuView(rightMenu, SwipeMenuRecyclerView.RIGHT_DIRECTION);
            addView(rightMenuView);
        }
    }

    void setViewHolder(RecyclerView.ViewHolder holder) {
        viewHolder = holder;
    }

    void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    private LinearLayout createMenuView(SwipeMenu menu, final int direction) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            }
            if (item.getText() != null) {
                TextView text = new TextView(getContext());
                text.setText(item.getText());
                text.setGravity(Gravity.CENTER);
                text.setTextColor(item.getTextColor());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                button.addView(text);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(), item.getHeight());
            lp.setMargins(0, item.getTopMargin(), item.getRightMargin(), item.getBottomMargin());
            button.setLayoutParams(lp);
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && viewHolder != null) {
                        itemClickListener.onItemClick(SwipeMenuLayout.this, viewHolder.getAdapterPosition(), menuPosition, direction);
                    }
                }
            });
            layout.addView(button);
        }
        return layout;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = contentView.getMeasuredWidth();
        }
        int height = contentView.getMeasuredHeight();
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (leftMenuView != null) {
            leftMenuView.measure(menuWidthSpec, menuHeightSpec);
        }
        if (rightMenuView != null) {
            rightMenuView.measure(menuWidthSpec, menuHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        contentView.layout(0, 0, width, height);
        if (leftMenuView != null) {
            leftMenuView.layout(-leftMenuView.getMeasuredWidth(), 0, 0, height);
        }
        if (rightMenuView != null) {
            rightMenuView.layout(width, 0, width + rightMenuView.getMeasuredWidth(), height);
        }
    }

    private int leftWidth() {
        return leftMenuView == null ? 0 : leftMenuView.getMeasuredWidth();
    }

    private int rightWidth() {
        return rightMenuView == null ? 0 : rightMenuView.getMeasuredWidth();
    }

    private boolean hasMenus() {
        return leftMenuView != null || rightMenuView != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // In this stub, tapping the content while a menu is open goes through to the content
            // and leaves the menu open. The library instead uses that tap to close the menu.
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfHorizontal(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                super.onTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && startDragIfHorizontal(ev)) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    int target = getScrollX() - (int) (ev.getX() - lastX);
                    scrollTo(clamp(target), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startDragIfHorizontal(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (hasMenus() && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            lastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return false;
    }

    private int clamp(int scrollX) {
        return Math.max(-leftWidth(), Math.min(rightWidth(), scrollX));
    }

    private void settle() {
        int scrollX = getScrollX();
        // Only the distance dragged decides here: past half the menu width the menu opens,
        // otherwise it closes. This stub ignores release speed, unlike the library, where a fast
        // fling also opens or closes the menu.
        if (scrollX > 0 && scrollX > rightWidth() / 2) {
            smoothScrollTo(rightWidth());
        } else if (scrollX < 0 && -scrollX > leftWidth() / 2) {
            smoothScrollTo(-leftWidth());
        } else {
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int x) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollX(), x);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }

    static ViewGroup.LayoutParams rowLayoutParams(View content) {
        ViewGroup.LayoutParams contentLp = content.getLayoutParams();
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                contentLp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentLp.height);
        if (contentLp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) contentLp;
            lp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            m.setMargins(0, 0, 0, 0);
        }
        return lp;
    }
}

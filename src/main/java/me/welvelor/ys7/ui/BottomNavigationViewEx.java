/*
 * Each switch works by reading or writing private fields of the menu view and its item views
 * through reflection. The item views are collected afresh from the menu view on every call, so a
 * switch acts only on the items present at that moment. When a field can't be read, that item is
 * skipped. When a field can't be written, the failure is logged and the refresh still runs. Hidden
 * labels are rendered as text size 0 in applyTextSizes, using sizes captured once from the first
 * item.
 */
package me.welvelor.ys7.ui;

import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * BottomNavigationView with switches for what design 25.3.1 keeps fixed: shifting mode, the label size change on
 * selection, and showing labels and icons. The menu view's internals are reached by field name (design 25.3.1).
 */
public class BottomNavigationViewEx extends BottomNavigationView {
    /**
     * On by default: the selected (large) label keeps its own, larger size.
     */
    private boolean animation = true;
    private boolean textVisible = true;
    /**
     * -1 means not yet captured; the first item with both labels sets both sizes.
     */
    private float smallTextSize = -1;
    private float largeTextSize = -1;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Off: the selected label keeps the size of the others. */
    public void enableAnimation(boolean enable) {
        animation = enable;
        applyTextSizes();
    }

    /** Shifting mode of the whole bar (the selected item wider than the others). */
    public void enableShiftingMode(boolean enable) {
        BottomNavigationMenuView menuView = getMenuView();
        if (menuView == null) {
            return;
        }
        // updateMenuView re-applies the flag to the items, and requestLayout re-measures the bar
        // for the new widths.
        setField(BottomNavigationMenuView.class, menuView, "mShiftingMode", enable);
        menuView.updateMenuView();
        menuView.requestLayout();
    }

    /** Shifting mode of each item (only the selected item shows its label). */
    public void enableItemShiftingMode(boolean enable) {
        // setChecked is applied again so each item lays out its labels for the new mode with its
        // current selection.
        for (BottomNavigationItemView item : getItems()) {
            item.setShiftingMode(enable);
            if (item.getItemData() != null) {
                item.setChecked(item.getItemData().isChecked());
            }
        }
    }

    public void setTextVisibility(boolean visible) {
        textVisible = visible;
        applyTextSizes();
    }

    public void setIconVisibility(boolean visible) {
        for (BottomNavigationItemView item : getItems()) {
            // GONE rather than INVISIBLE, so a hidden icon takes no space.
            ImageView icon = (ImageView) getField(BottomNavigationItemView.class, item, "mIcon");
            if (icon != null) {
                icon.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    // The item views reset the labels' visibility on every selection, so hidden labels get text size 0 instead.
    private void applyTextSizes() {
        for (BottomNavigationItemView item : getItems()) {
            TextView small = (TextView) getField(BottomNavigationItemView.class, item, "mSmallLabel");
            TextView large = (TextView) getField(BottomNavigationItemView.class, item, "mLargeLabel");
            if (small == null || large == null) {
                continue;
            }
            // Captured only once: after text is hidden the labels read 0, and capturing again
            // would lose the sizes needed to show them again.
            if (smallTextSize < 0) {
                smallTextSize = small.getTextSize();
                largeTextSize = large.getTextSize();
            }
            small.setTextSize(TypedValue.COMPLEX_UNIT_PX, textVisible ? smallTextSize : 0);
            // With a 12 px small and a 14 px large label, animation on gives 12/14, off gives
            // 12/12, and hidden text gives 0/0.
            large.setTextSize(TypedValue.COMPLEX_UNIT_PX, textVisible ? (animation ? largeTextSize : smallTextSize) : 0);
        }
    }

    private BottomNavigationMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            // The first menu view child wins; null when there is none, which the callers treat as
            // nothing to change.
            if (getChildAt(i) instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) getChildAt(i);
            }
        }
        return null;
    }

    private List<BottomNavigationItemView> getItems() {
        BottomNavigationMenuView menuView = getMenuView();
        if (menuView == null) {
            // An empty list makes every caller's loop a no-op.
            return new ArrayList<>();
        }
        List<BottomNavigationItemView> items = new ArrayList<>();
        for (int i = 0; i < menuView.getChildCount(); i++) {
            if (menuView.getChildAt(i) instanceof BottomNavigationItemView) {
                items.add((BottomNavigationItemView) menuView.getChildAt(i));
            }
        }
        return items;
    }

    private static Object getField(Class<?> owner, Object target, String name) {
        try {
            // getDeclaredField looks only at the owner class itself, so the name must match a
            // field declared there exactly.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void setField(Class<?> owner, Object target, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            // Logged and ignored; enableShiftingMode still refreshes the menu afterwards.
            e.printStackTrace();
        }
    }
}

// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe; not served): only the members this app calls.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/** The items of one side's menu for one view type. */
public class SwipeMenu {
    private final List<SwipeMenuItem> mSwipeMenuItems = new ArrayList<>(2);

    public void addMenuItem(SwipeMenuItem item) {
        mSwipeMenuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mSwipeMenuItems;
    }

    boolean hasMenuItems() {
        return !mSwipeMenuItems.isEmpty();
    }
}

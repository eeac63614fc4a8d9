/*
 * Callback reporting that a RecyclerView item moved from one position to another.
 */
package me.welvelor.hummingbird.itemTouchHelper;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchMoveListener {
    void onItemMoveOver(RecyclerView.ViewHolder holder, int from, int to);
}

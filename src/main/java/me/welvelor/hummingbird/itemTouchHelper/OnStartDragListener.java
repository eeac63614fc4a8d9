/*
 * Callback pair notified when dragging a RecyclerView view holder starts and when it ends.
 */
package me.welvelor.hummingbird.itemTouchHelper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    void onEndDrag(RecyclerView.ViewHolder holder);
}

/*
 * RecyclerView view holder that registers itself as its item view's long-click listener and
 * returns true for every long click, so each one counts as handled.
 */
package me.welvelor.hummingbird.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TouchViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    public TouchViewHolder(View itemView) {
        super(itemView);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }


}

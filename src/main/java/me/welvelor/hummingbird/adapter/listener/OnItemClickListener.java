/*
 * Receives a tap on a list item together with its position.
 */
package me.welvelor.hummingbird.adapter.listener;

public interface OnItemClickListener<T> {
    void onItemClick(T t,int p);
}

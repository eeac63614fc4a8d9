/*
 * Receives taps on a list item, or on a child view identified by a type code, each with its
 * position.
 */
package me.welvelor.hummingbird.adapter.listener;

public interface OnClickListener<T> {

    void onItemClick(T t,int p);

    void onItemChildClick(int type, T t, int p);
}

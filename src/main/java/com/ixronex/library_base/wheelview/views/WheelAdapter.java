package com.ixronex.library_base.wheelview.views;

/**
 * Contains wheel item values for a wheel view.
 */
public interface WheelAdapter {

    /**
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * @return the maximum length of the item values
     */
    int getMaximumLength();

    /**
     * Gets wheel item by the specified index
     *
     * @param index the item index
     * @return the item string
     */
    String getItem(int index);
}

/*
 * Enum with one device category, linking it to a string resource id for its label.
 */
package me.welvelor.ys7.bean;

import me.welvelor.ys7.R;

public enum  DeviceCategory {
    IP_CAMERA(R.string.add_device);
    private int textResId;
    DeviceCategory(int textResId){
        this.textResId=textResId;
    }
    public int getTextResId(){
        return textResId;
    }
}

/*
 * Mutable holder of one EZVideoLevel, set in the constructor and replaceable through setMode.
 */
package me.welvelor.ys7.bean;

import com.videogo.openapi.EZConstants;

public class VideoLevelEvent {

    private EZConstants.EZVideoLevel mode;

    public VideoLevelEvent(EZConstants.EZVideoLevel s){
        this.mode=s;
    }
    public EZConstants.EZVideoLevel getMode() {
        return mode;
    }

    public void setMode(EZConstants.EZVideoLevel mode) {
        this.mode = mode;
    }
}

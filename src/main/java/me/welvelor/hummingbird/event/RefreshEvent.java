/*
 * Event naming what to refresh by a tag, normally one of the five constants, with an optional type
 * and a map of edit parameters.
 */
package me.welvelor.hummingbird.event;

import java.util.Map;

public class RefreshEvent {

    /**
     * Tag values 1 to 5 written in hex; consumers compare getRefreshTag against them.
     */
    public static final int REFRESH_DEVICE = 0x001;
    public static final int REFRESH_USER = 0x002;
    public static final int ADD_DEVICE_REFRESH = 0x003;
    public static final int DELETE_DEVICE_REFRESH = 0x004;
    public static final int EDIT_DEVICE_REFRESH = 0x005;

    private int refreshTag ;
    private int refreshType;
    private Map<String,Object> editParams;

    /**
     * With this constructor refreshType stays 0 and editParams stays null, so readers must
     * null-check getEditParams.
     */
    public RefreshEvent(int refreshTag){
        this.refreshTag = refreshTag ;
    }

    public RefreshEvent(int refreshTag, int refreshType, Map<String,Object> editParams){
        this.refreshTag = refreshTag ;
        this.refreshType = refreshType ;
        this.editParams = editParams;
    }

    public int getRefreshType() {
        return refreshType;
    }

    public void setRefreshType(int refreshType) {
        this.refreshType = refreshType;
    }

    public Map<String, Object> getEditParams() {
        return editParams;
    }

    public void setEditParams(Map<String, Object> editParams) {
        this.editParams = editParams;
    }

    public int getRefreshTag() {
        return refreshTag;
    }

    public void setRefreshTag(int refreshTag) {
        this.refreshTag = refreshTag;
    }
}

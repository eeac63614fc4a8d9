/*
 * Holds one of three link edits: a new name, an enable flag or a push-message bean. Each
 * constructor sets only its own field, so the other two keep their defaults of null or false, and
 * the setters can fill them in afterwards.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import me.welvelor.hummingbird.activity.link.javabean.up.PushMsgBean;

public class EidtMoreChangeBean {
    private String link_name;
    private boolean isEnable;

    public EidtMoreChangeBean(PushMsgBean pushMsgBean) {
        this.pushMsgBean = pushMsgBean;
    }

    private PushMsgBean pushMsgBean;
    public EidtMoreChangeBean(String link_name) {
        this.link_name = link_name;
    }

    public EidtMoreChangeBean(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public String getLink_name() {
        return link_name;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public PushMsgBean getPushMsgBean() {
        return pushMsgBean;
    }

    public void setPushMsgBean(PushMsgBean pushMsgBean) {
        this.pushMsgBean = pushMsgBean;
    }
}

/*
 * Holds the enable flag and template id for template message pushes. pushEnable starts false, and
 * the template id starts at the same string PushMsgBean uses.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import java.io.Serializable;

//模板消息推送设置
public class SmsPushMsg implements Serializable {

    private static final long serialVersionUID = -3712574512775266785L;
    private boolean pushEnable;
    //推送模板id
    private String pushTemplateId = "00000000013";

    public boolean isPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public String getPushTemplateId() {
        return pushTemplateId;
    }

    public void setPushTemplateId(String pushTemplateId) {
        this.pushTemplateId = pushTemplateId;
    }

}

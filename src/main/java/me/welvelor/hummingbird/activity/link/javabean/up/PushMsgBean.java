/*
 * Holds push settings for a rule: an enable flag, a template id with a fixed default, an untyped
 * list of template parameters, and an alarm flag.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import java.io.Serializable;
import java.util.List;

//app推送消息设置
public class PushMsgBean implements Serializable {

    private static final long serialVersionUID = -949511289147185419L;
    private boolean pushEnable;
    //推送模板id
    private String pushTemplateId = "00000000013";
    //推送模板的参数列表
    private List<?> pushParams;

    private boolean isAlarm;

    /**
     * Keeps the default template id. pushEnable and isAlarm start false, and pushParams starts
     * null.
     */
    public PushMsgBean() {

    }

    /**
     * Replaces the default template id with the argument, even when the argument is null.
     */
    public PushMsgBean(boolean pushEnable, String pushTemplateId, boolean alarm) {
        this.pushEnable = pushEnable;
        this.pushTemplateId = pushTemplateId;
        isAlarm = alarm;
    }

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

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    /**
     * The List<?> type lets callers store any element type, but they can read elements back only
     * as Object.
     */
    public List<?> getPushParams() {
        return pushParams;
    }

    public void setPushParams(List<?> pushParams) {
        this.pushParams = pushParams;
    }
}

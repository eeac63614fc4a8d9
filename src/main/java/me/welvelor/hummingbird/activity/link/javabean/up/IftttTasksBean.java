/*
 * Describes one task a rule runs, keyed by a type string that decides which ParamsBean values
 * matter. getIdentity and type_click both switch over the same five types: APPSUBSEND, APPSEND,
 * DALAYTIME, SCENETRIGGERSEND and THIRD_SEND. Both throw IllegalStateException for any other type,
 * so a new type must be added to both. identity and postion are kept in memory only and are
 * excluded from fastjson output.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;

public class IftttTasksBean implements Serializable {
    private static final long serialVersionUID = -7061733146482879165L;

    /**
     * isIdentity returns this stored value, not the key getIdentity computes, so callers must keep
     * it current through setIdentity.
     */
    @JSONField(serialize = false)
    //唯一标识 由type拼接的
    private String identity;

    @JSONField(serialize = false)
    private int postion;//位置

    private String type;
    private ParamsBean params;
    private String desc;
    private CustomParamBean customParam;

    /**
     * Builds the key from type and params, and the argument shadows the postion field. Types not
     * listed throw IllegalStateException. A null type
     * throws NullPointerException in the switch.
     */
    public String getIdentity(int postion) {
        String identity = "";
        switch (type) {
            case "APPSUBSEND":
                // Every case except DALAYTIME reads params, so params must be non-null for those
                // types.
                identity = String.format("%s-%s-%s", type, params.getDevTid(), params.getSubDevTid());
                break;
            case "APPSEND":
                identity = String.format("%s-%s", type, params.getDevTid());
                break;
            case "DALAYTIME":
                // There are no separators. With postion 2 the key is "DALAYTIME", then the current
                // milliseconds, then "2", so calls in different milliseconds give different keys.
                identity = type + System.currentTimeMillis() + postion;
                break;
            case "SCENETRIGGERSEND":
                identity = String.format("%s-%s", type, params.getSceneId());
                break;
            case "THIRD_SEND":
                // Same shape as APPSEND, so only the type prefix keeps the THIRD_SEND and APPSEND
                // keys for one devTid apart.
                identity = String.format("%s-%s", type, params.getDevTid());
                break;
            default:
                throw new IllegalStateException(type + " is not defined");
        }
        return identity;
    }
    /**
     * Returns the field exactly as setIdentity left it, and never calls getIdentity.
     */
    public String isIdentity() {
        return identity;
    }

    /**
     * Both device types share TYPE_DEVICE. A null type throws NullPointerException from the switch
     * before any case is tried.
     */
    public int type_click() {
        int click = 0;
        switch (type) {
            case "APPSUBSEND":
            case "APPSEND":
                click = ClickTypeBean.TYPE_DEVICE;
                break;
            case "DALAYTIME":
                click = ClickTypeBean.TYPE_AFTER;
                break;
            case "SCENETRIGGERSEND":
                click = ClickTypeBean.TYPE_SCENER;
                break;
            case "THIRD_SEND":
                click = ClickTypeBean.TYPE_YSDEVICE;
                break;
            default:
                throw new IllegalStateException(type + " is not defined");
        }
        return click;
    }

    public CustomParamBean getCustomParam() {
        return customParam;
    }

    public void setCustomParam(CustomParamBean customParam) {
        this.customParam = customParam;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

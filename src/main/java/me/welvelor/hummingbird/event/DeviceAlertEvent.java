/*
 * Holds one device alert for delivery: a notification id, the device bean, title and message text,
 * a push flag and the raw push JSON. All of these are set by the constructor and can be changed
 * through setters. Because the class is Serializable and commonDeviceBean is not transient, Java
 * serialization succeeds only when the CommonDeviceBean instance is itself serializable.
 */
package me.welvelor.hummingbird.event;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.Serializable;

public class DeviceAlertEvent implements Serializable {


    /**
     * Fixed so that instances serialized earlier still deserialize after compatible changes to the
     * fields.
     */
    private static final long serialVersionUID = -5328167556800828525L;
    private int notifyId;
    private CommonDeviceBean commonDeviceBean;
    private String title;
    private String message;
    private boolean pushFlag;
    private String pushJsonMessage;

    public DeviceAlertEvent(int notifyId, CommonDeviceBean commonDeviceBean, String title, String message, boolean pushFlag , String pushJsonMessage) {
        this.notifyId = notifyId;
        this.commonDeviceBean = commonDeviceBean;
        this.title = title;
        this.message = message;
        this.pushFlag = pushFlag;
        this.pushJsonMessage = pushJsonMessage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushJsonMessage() {
        return pushJsonMessage;
    }

    public void setPushJsonMessage(String pushJsonMessage) {
        this.pushJsonMessage = pushJsonMessage;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    /**
     * The device bean's accessors use the name DeviceBean while the field is commonDeviceBean.
     */
    public CommonDeviceBean getDeviceBean() {
        return commonDeviceBean;
    }

    public void setDeviceBean(CommonDeviceBean deviceBean) {
        this.commonDeviceBean = deviceBean;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(boolean pushFlag) {
        this.pushFlag = pushFlag;
    }

    @Override
    public String toString() {
        // Lists all six fields for logging.
        return "DeviceAlertEvent{" +
                ", notifyId=" + notifyId +
                ", deviceBean=" + commonDeviceBean +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", pushFlag=" + pushFlag +
                ", pushJsonMessage='" + pushJsonMessage + '\'' +
                '}';
    }
}

/*
 * Serializable holder for one camera device's parameters, made of int and String fields. Each
 * field has a plain getter and setter with no checks, conversion or derived values. A new instance
 * has every int at 0 and every String at null until its setter runs.
 */
package me.welvelor.hummingbird.ys.bean;

import java.io.Serializable;

public class YsParamsBean implements Serializable {

    /**
     * Java serialization compares this fixed id instead of one computed from the class shape.
     * Adding or removing fields alone therefore does not reject older serialized instances, but
     * changing this number does.
     */
    private static final long serialVersionUID = -953253136278332197L;

    /**
     * Primitive fields default to 0, so a value that was never set cannot be told apart from an
     * explicit 0.
     */
    private int alarmSoundMode;
    private int channelNo;
    private int defence;
    private int status;
    private String pass;//设备验证码
    private int offlineNotify;
    private String deviceName;
    private String deviceSerial;
    private String picUrl;
    private int videoLevel;
    private String channelName;
    private String model;
    /**
     * isShared is held as a String while isEncrypt is an int, so callers must read and compare
     * them with different types.
     */
    private String isShared;
    private int isEncrypt;

    public int getAlarmSoundMode() {
        return alarmSoundMode;
    }

    public void setAlarmSoundMode(int alarmSoundMode) {
        this.alarmSoundMode = alarmSoundMode;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public String getPass() {
        return pass;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public int getOfflineNotify() {
        return offlineNotify;
    }

    public void setOfflineNotify(int offlineNotify) {
        this.offlineNotify = offlineNotify;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIsShared() {
        return isShared;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}

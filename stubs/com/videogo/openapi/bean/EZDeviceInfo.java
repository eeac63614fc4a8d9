// Stand-in for the EZVIZ open SDK's com.videogo.openapi.bean.EZDeviceInfo (not served): a device's state (status 1 = online).
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EZDeviceInfo implements Parcelable {
    private String deviceSerial;
    private String deviceName;
    private String deviceCover;
    private int status;
    private int defence;
    private int isEncrypt;

    public EZDeviceInfo() {
    }

    protected EZDeviceInfo(Parcel in) {
        deviceSerial = in.readString();
        deviceName = in.readString();
        deviceCover = in.readString();
        status = in.readInt();
        defence = in.readInt();
        isEncrypt = in.readInt();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceCover(String deviceCover) {
        this.deviceCover = deviceCover;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    @Override
    public String toString() {
        return "EZDeviceInfo{deviceSerial=" + deviceSerial + ", deviceName=" + deviceName + ", status=" + status
                + ", defence=" + defence + ", isEncrypt=" + isEncrypt + ", deviceCover=" + deviceCover + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeString(deviceCover);
        dest.writeInt(status);
        dest.writeInt(defence);
        dest.writeInt(isEncrypt);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            return new EZDeviceInfo(in);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}

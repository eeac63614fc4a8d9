// Stand-in for the EZVIZ open SDK's com.videogo.openapi.bean.EZCameraInfo (not served): one channel of a device.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.EZConstants.EZVideoLevel;

public class EZCameraInfo implements Parcelable {
    private String deviceSerial;
    private int cameraNo;
    private String cameraName;
    private int isShared;
    private EZVideoLevel videoLevel = EZVideoLevel.VIDEO_LEVEL_FLUNET;

    public EZCameraInfo() {
    }

    protected EZCameraInfo(Parcel in) {
        deviceSerial = in.readString();
        cameraNo = in.readInt();
        cameraName = in.readString();
        isShared = in.readInt();
        videoLevel = EZVideoLevel.values()[in.readInt()];
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public EZVideoLevel getVideoLevel() {
        return videoLevel;
    }

    /** An unknown level value keeps the current level. */
    public void setVideoLevel(int videoLevel) {
        EZVideoLevel level = EZVideoLevel.fromVideoLevel(videoLevel);
        if (level != null) {
            this.videoLevel = level;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(cameraNo);
        dest.writeString(cameraName);
        dest.writeInt(isShared);
        dest.writeInt(videoLevel.ordinal());
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in);
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}

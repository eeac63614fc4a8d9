/*
 * Holds one firmware offer for a device as plain fields, set and read through getters and setters;
 * nothing here downloads the file or checks it against md5 or size.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * The newest firmware offered for a device: its type, version, download url, md5 and size in bytes.
 */
public class DevFirmwareOTARawRuleVObean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String latestBinType;
    private String latestBinVer;
    /**
     * Stored as given, with no check that it is a well-formed URL.
     */
    private String binUrl;
    private String md5;
    /**
     * An int, so a size above 2147483647 bytes cannot be held; an absent size reads as 0.
     */
    private int size;

    public String getLatestBinType() {
        return latestBinType;
    }

    public void setLatestBinType(String latestBinType) {
        this.latestBinType = latestBinType;
    }

    public String getLatestBinVer() {
        return latestBinVer;
    }

    public void setLatestBinVer(String latestBinVer) {
        this.latestBinVer = latestBinVer;
    }

    public String getBinUrl() {
        return binUrl;
    }

    public void setBinUrl(String binUrl) {
        this.binUrl = binUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Prints binUrl and md5 in single quotes, so a null value appears as 'null'.
        return "DevFirmwareOTARawRuleVObean{" +
                "latestBinType='" + latestBinType + '\'' +
                ", latestBinVer='" + latestBinVer + '\'' +
                ", binUrl='" + binUrl + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                '}';
    }

}

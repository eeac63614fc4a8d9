/*
 * A serializable record of one release's metadata. It is filled through setters and read through
 * getters, and has no logic of its own.
 */
package me.welvelor.hummingbird.bean;

import java.io.Serializable;

/**
 * 云端的 App 版本信息，一个包名 + 渠道一条。
 */
public class AppUpdateInfoBean implements Serializable {
    /**
     * A fixed serialization id, so that stored instances stay readable.
     */
    private static final long serialVersionUID = -6617285213946410592L;

    private String packageName;
    private String channel;
    /**
     * An int, so two versions compare by number; versionName is free text.
     */
    private int versionCode;
    private String versionName;
    private String updateContent;
    private String url;
    /**
     * The digest text for the file at url, stored as given.
     */
    private String md5;
    /**
     * A long, so sizes beyond the int range still fit.
     */
    private long size;
    /**
     * All three flags default to false when they are never set.
     */
    private boolean isForce;
    private boolean isIgnorable;
    private boolean isSilent;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Under JavaBean rules, the names isIsForce and setIsForce give a property called isForce,
     * matching the field. The same naming holds for isIgnorable and isSilent below.
     */
    public boolean isIsForce() {
        return isForce;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    public boolean isIsIgnorable() {
        return isIgnorable;
    }

    public void setIsIgnorable(boolean isIgnorable) {
        this.isIgnorable = isIgnorable;
    }

    public boolean isIsSilent() {
        return isSilent;
    }

    public void setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
    }
}

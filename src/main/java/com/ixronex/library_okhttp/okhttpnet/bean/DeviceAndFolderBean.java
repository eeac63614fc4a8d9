/*
 * Groups DeviceBean entries under one folder id and name. An instance can be built empty, from a
 * FolderListBean with a new empty device list, or from explicit values.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder (room) with the devices in it.
 */
public class DeviceAndFolderBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String folderId;
    private String folderName;
    private List<DeviceBean> devices;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public List<DeviceBean> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    /**
     * Leaves devices null, unlike the FolderListBean constructor, so getDevices returns null until
     * setDevices is called.
     */
    public DeviceAndFolderBean() {
    }

    /**
     * An empty folder.
     */
    public DeviceAndFolderBean(FolderListBean folder) {
        // Copies only the folder's id and name and starts a new mutable ArrayList, ready for
        // devices to be added; a null folder throws NullPointerException.
        this(folder.getFolderId(), folder.getFolderName(), new ArrayList<DeviceBean>());
    }

    public DeviceAndFolderBean(String folderId, String folderName, List<DeviceBean> devices) {
        this.folderId = folderId;
        this.folderName = folderName;
        // Stores the given list itself, not a copy, so later changes the caller makes to it show
        // up in this bean.
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "DeviceAndFolderBean{" +
                "folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                ", devices=" + devices +
                '}';
    }

}

/*
 * Serializable folder together with its devices: id, name, sort position and a device list. It is
 * built either from raw values or from a FolderDBBean plus a device list. The sort field starts at
 * -1, but both filling constructors overwrite it.
 */
package me.welvelor.hummingbird.bean;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.Serializable;
import java.util.ArrayList;

public class DevInFolderBean implements Serializable {
    private static final long serialVersionUID = 8094946884383217522L;
    /**
     * folderId 文件夹ID
     */
    private String folderId;
    /**
     * folderName 文件夹名称
     */
    private String folderName;
    /**
     * folderSort 文件夹排序
     */
    private Integer folderSort = -1;
    /**
     * deviceList 文件夹内设备列表
     */
    private ArrayList<CommonDeviceBean> deviceList;

    public DevInFolderBean() {
    }

    /**
     * A null folderSort passed here replaces the -1 default.
     */
    public DevInFolderBean(String folderId, String folderName, Integer folderSort, ArrayList<CommonDeviceBean> deviceList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderSort = folderSort;
        this.deviceList = deviceList;
    }

    /**
     * Copies the three folder fields. The folderDBBean must be non-null, and a null folderSort in
     * it becomes null here instead of -1.
     */
    public DevInFolderBean(FolderDBBean folderDBBean, ArrayList<CommonDeviceBean> deviceList) {
        this.folderId = folderDBBean.getFolderId();
        this.folderName = folderDBBean.getFolderName();
        this.folderSort = folderDBBean.getFolderSort();
        this.deviceList = deviceList;
    }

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

    public Integer getFolderSort() {
        return folderSort;
    }

    public void setFolderSort(Integer folderSort) {
        this.folderSort = folderSort;
    }

    public ArrayList<CommonDeviceBean> getDeviceList() {
        // Never returns null. When no list is set, it returns a new empty list that is not stored,
        // so adding devices to it does not change this bean.
        return deviceList == null ? new ArrayList<CommonDeviceBean>() : deviceList;
    }

    public void setDeviceList(ArrayList<CommonDeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Prints the raw field, so an unset list shows as null even though getDeviceList returns an
     * empty list.
     */
    @Override
    public String toString() {
        return "DevInFolderBean{" +
                "folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                ", folderSort=" + folderSort +
                ", deviceList=" + deviceList +
                '}';
    }
}

/*
 * Keeps a folder's id and name together with the devTids of its devices, so one object describes
 * both the room and its contents. The list is stored and returned as the same reference, without a
 * copy.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A folder (room) with the devTids of the devices in it.
 */
public class FolderListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String folderId;
    private String folderName;
    /**
     * Null until set. Unlike ProfileBean's collection getters, this getter puts no empty list in
     * its place, so check for null before iterating.
     */
    private List<String> devTidList;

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

    public List<String> getDevTidList() {
        return devTidList;
    }

    public void setDevTidList(List<String> devTidList) {
        this.devTidList = devTidList;
    }

    @Override
    public String toString() {
        return "FolderListBean{" +
                "folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                ", devTidList=" + devTidList +
                '}';
    }

}

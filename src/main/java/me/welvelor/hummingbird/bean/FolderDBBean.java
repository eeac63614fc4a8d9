/*
 * Serializable folder record holding id, name and sort position, without devices. DevInFolderBean
 * copies these three fields when built from it. folderSort is an Integer and stays null unless
 * set.
 */
package me.welvelor.hummingbird.bean;

import java.io.Serializable;

public class FolderDBBean implements Serializable {

    private static final long serialVersionUID = 7555988745690483564L;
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
    private Integer folderSort;

    public FolderDBBean() {
    }

    public FolderDBBean(String folderId, String folderName, Integer folderSort) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderSort = folderSort;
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

    /**
     * folderSort is printed in quotes like a string; for example, 3 appears as folderSort='3'.
     */
    @Override
    public String toString() {
        return "FolderDBBean{" +
                "folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                ", folderSort='" + folderSort + '\'' +
                '}';
    }
}

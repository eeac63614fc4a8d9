/*
 * Serializable pair of a folder id and its position in the folder order, so it can be put in a
 * Bundle or Intent; the position is a boxed Integer and may be null.
 */
package me.welvelor.hummingbird.activity.house.bean;

import java.io.Serializable;

public class FolderSort implements Serializable {
    private static final long serialVersionUID = -9220666215703604023L;
    private String folderId;// 文件夹Id
    private Integer folderSort;// 文件夹顺序

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public Integer getFolderSort() {
        return folderSort;
    }

    public void setFolderSort(Integer folderSort) {
        this.folderSort = folderSort;
    }

    public FolderSort(String folderId, Integer folderSort) {
        this.folderId = folderId;
        this.folderSort = folderSort;
    }
}

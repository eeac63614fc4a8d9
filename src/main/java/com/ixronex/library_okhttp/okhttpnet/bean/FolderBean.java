/*
 * Holds the id and name of a folder after it is created. Values go in through the setters and come
 * out through the getters, and toString prints both fields.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * A folder (room) as the cloud returns it after creation.
 */
public class FolderBean implements Serializable {

    /**
     * Fixed at 1, so a serialized copy still passes Java's version check after fields are added,
     * and any new field comes back as null.
     */
    private static final long serialVersionUID = 1L;

    private String folderId;
    private String folderName;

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

    @Override
    public String toString() {
        return "FolderBean{" +
                "folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                '}';
    }

}

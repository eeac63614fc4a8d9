/*
 * Realm-persisted record of one device folder, keyed by folderId and tagged with the pid, user id
 * and app_v value current when it is built. It converts both ways through the TranslateDBData
 * methods: change() yields a FolderDBBean of id, name and sort, and updateFromBean() copies those
 * three fields back in. Neither conversion reads or writes the pid, uid or app_version fields.
 */
package me.welvelor.hummingbird.db;

import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import me.welvelor.hummingbird.bean.FolderDBBean;
import me.welvelor.hummingbird.dbhelper.TranslateDBData;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

/**
 * 设备文件夹Model
 */
public class HekrFolderCache extends RealmObject implements Serializable, TranslateDBData {
    private static final long serialVersionUID = -9130035948181885938L;
    /**
     * Realm primary key, filled only through setFolderId() or updateFromBean(), so a fresh
     * instance has a null key until one of them runs.
     */
    @PrimaryKey
    private String folderId;
    private String pid;
    private String uid;
    private String app_version;
    private String folderName;
    private Integer folderSort;

    /**
     * Stamps the scope fields at creation; Hekr.getHekrUser() is dereferenced, so it must return a
     * non-null user before any instance is made.
     */
    public HekrFolderCache() {
        app_version = SpCache.getString("app_v", "1");
        pid = HekrSDK.getPid();
        uid = Hekr.getHekrUser().getUserId();
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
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

    @Override
    public Serializable change() {
        return new FolderDBBean(folderId, folderName, folderSort);
    }

    @Override
    public void updateFromBean(Serializable serializable, Object info) {
        FolderDBBean folderDBBean = (FolderDBBean) serializable;
        this.setFolderId(folderDBBean.getFolderId());
        this.setFolderName(folderDBBean.getFolderName());
        this.setFolderSort(folderDBBean.getFolderSort());
    }
}

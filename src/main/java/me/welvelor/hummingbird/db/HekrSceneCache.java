/*
 * Realm-persisted cache of one scene, keyed by sceneId, scoped by pid, user id and app_v, and
 * holding the whole SceneBean as JSON in sceneData. updateFromBean() serializes the bean and
 * copies its id and name, plus a page number taken from info. change() parses sceneData back into
 * a SceneBean and ignores the other columns.
 */
package me.welvelor.hummingbird.db;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.dbhelper.TranslateDBData;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

/**
 * 情景Model
 */
public class HekrSceneCache extends RealmObject implements Serializable, TranslateDBData {
    private static final long serialVersionUID = -8674521373652713842L;

    @PrimaryKey
    private String sceneId;
    private String pid;
    private String uid;
    private String app_version;
    private String sceneName;
    private String sceneData;
    /**
     * Page the scene is listed on; as an int it starts at 0, and updateFromBean() sets it from
     * info.
     */
    private int page;

    public HekrSceneCache() {
        pid = HekrSDK.getPid();
        uid = Hekr.getHekrUser().getUserId();
        app_version = SpCache.getString("app_v", "1");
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

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneData() {
        return sceneData;
    }

    public void setSceneData(String sceneData) {
        this.sceneData = sceneData;
    }

    @Override
    public Serializable change() {
        return JSON.parseObject(getSceneData(), SceneBean.class);
    }

    @Override
    public void updateFromBean(Serializable serializable, Object info) {
        // Any bean other than a SceneBean throws ClassCastException here.
        SceneBean sceneBean = (SceneBean) serializable;
        this.setSceneName(sceneBean.getSceneName());
        this.setSceneData(JSON.toJSONString(sceneBean));
        // Reset first so a reused record does not keep an older page when info is null; e.g. info
        // 2 gives page 2, info null gives page 0.
        this.setPage(0);
        this.setSceneId(sceneBean.getSceneId());
        if (info != null) {
            // info must be an Integer, otherwise the cast throws ClassCastException.
            this.setPage((Integer) info);
        }
    }
}

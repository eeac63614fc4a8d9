/*
 * Adds scene operations on top of AbstractCacheUtil for HekrSceneCache records. Writes go through
 * execute with a field name or page, a key, an optional replacement bean and an integer operation
 * code, and report to the caller's ExecuteResult. Reads go through query or queryAll and cast each
 * returned Serializable to SceneBean before handing it to a GetScene callback. The constructor
 * starts the base class's back thread, so it is running before any of these methods can be called.
 */
package me.welvelor.hummingbird.dbhelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.activity.scene.bean.SceneBean;
import me.welvelor.hummingbird.bean.scene.HomeSceneBean;
import me.welvelor.hummingbird.db.HekrSceneCache;

public class SceneCacheUtil extends AbstractCacheUtil<HekrSceneCache, String, Object> {

    public SceneCacheUtil() {
        initBackThread();

    }

    /**
     * Reduces each HomeSceneBean to its SceneBean and stores them under the page number, with the
     * same code, 1126, as the SceneBean overload.
     */
    public void insertDataList(int page, List<HomeSceneBean> allSceneList, ExecuteResult<HekrSceneCache> executeResult) {
        ArrayList<SceneBean> sceneBeanArrayList = new ArrayList<>();
        for (int i = 0; i < allSceneList.size(); i++) {
            sceneBeanArrayList.add(allSceneList.get(i).getSceneBean());
        }
        execute(sceneBeanArrayList, page, null, 1126, executeResult);
    }

    /**
     * A null list is dropped silently: execute is not called, so executeResult receives neither
     * onSuccess nor onFail.
     */
    public void insertDataList(int page, ArrayList<SceneBean> sceneList, ExecuteResult<HekrSceneCache> executeResult) {
        if (sceneList != null) {
            execute(sceneList, page, null, 1126, executeResult);
        }
    }

    public void removeScene(String sceneName, ExecuteResult<HekrSceneCache> executeResult) {
        execute("sceneName", sceneName, null, 1127, executeResult);
    }

    public void clearScene(ExecuteResult<HekrSceneCache> executeResult) {
        clearAll(executeResult);
    }

    /**
     * Only oldE's sceneId is read, to find the record; newE is passed as the replacement value
     * under code 1129.
     */
    public void updateScene(SceneBean oldE, SceneBean newE, ExecuteResult<HekrSceneCache> executeResult) {
        execute("sceneId", oldE.getSceneId(), newE, 1129, executeResult);
    }

    public void queryBySceneName(String sceneName, final GetScene getScene) {
        query("sceneName", sceneName, new ExecuteResult<HekrSceneCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                // An empty result is reported as getFail(null), so callers tell a miss from an
                // error by the null throwable; with several matches only the first is used.
                if (e.isEmpty()) {
                    getScene.getFail(null);
                    return;
                }
                getScene.getScene((SceneBean) e.get(0));
            }

            @Override
            public void onFail(Throwable error) {
                getScene.getFail(error);
            }
        });
    }

    public void queryBySceneId(String sceneId, final GetScene getScene) {
        query("sceneId", sceneId, new ExecuteResult<HekrSceneCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                if (e.isEmpty()) {
                    getScene.getFail(null);
                    return;
                }
                getScene.getScene((SceneBean) e.get(0));
            }

            @Override
            public void onFail(Throwable error) {
                getScene.getFail(error);
            }
        });
    }
    public void queryAllScene(final GetScene getScene) {
        queryAll(new ExecuteResult<HekrSceneCache>() {
            @Override
            public void onSuccess(List<Serializable> data) {
                ArrayList<SceneBean> sceneBeanArrayList = new ArrayList<>();
                // An empty cache also goes to getFail(null), so getSceneBeanList is never called
                // with an empty list.
                if (!data.isEmpty()) {
                    for (Serializable serializable : data) {
                        sceneBeanArrayList.add((SceneBean) serializable);
                    }
                    getScene.getSceneBeanList(sceneBeanArrayList);
                } else {
                    getScene.getFail(null);
                }
            }

            @Override
            public void onFail(Throwable error) {
                getScene.getFail(error);
            }
        });
    }


    public interface GetScene {
        void getFail(Throwable error);

        void getScene(SceneBean scene);

        void getSceneBeanList(List<SceneBean> sceneList);
    }
}

/*
 * Keeps a local cache of folders as FolderDBBean rows keyed by folderId, using the query,
 * queryAll, hasCache, clearAll and execute calls inherited from AbstractCacheUtil, with results
 * delivered through callbacks rather than return values. Edits are read-modify-write:
 * queryByFolderTid fetches the stored bean, a GetFolder callback changes it, and updateFolder
 * writes it back matched on the old id. GetFolder has separate paths for one folder, a list of
 * folders and a failure, and each caller fills in only the path it expects to be reached.
 */
package me.welvelor.hummingbird.dbhelper;

import com.litesuits.android.log.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.bean.DevInFolderBean;
import me.welvelor.hummingbird.bean.FolderDBBean;
import me.welvelor.hummingbird.db.HekrDeviceCache;
import me.welvelor.hummingbird.db.HekrFolderCache;

public class FolderCacheUtil extends AbstractCacheUtil<HekrFolderCache, String, Object>
        implements CacheOperateInterface<HekrFolderCache, String, Object> {
    /**
     * Runs initBackThread from the base class once per instance, before any of the methods below
     * can issue a cache call.
     */
    public FolderCacheUtil() {
        initBackThread();
    }

    /**
     * Inserts or updates by folderId. A cached folder with that id is updated, and any lookup
     * failure, including no match, falls back to inserting the new bean, unless no folder is
     * cached yet: the one folder would then stand for all of them, so the cache stays empty and
     * the next read fills it whole from the cloud.
     */
    public void insertData(final String folderId, final String folderName, final Integer folderSort, final ExecuteResult<HekrFolderCache> executeResult) {
        final FolderDBBean folderBean = new FolderDBBean(folderId, folderName, folderSort);
        queryByFolderTid(folderId, new GetFolder() {
            @Override
            public void getFolder(FolderDBBean cachedBean) {
                // Matched on the id read from the stored bean, so the stored row is replaced by
                // folderBean with the caller's name and sort.
                updateFolder(cachedBean.getFolderId(), folderBean, executeResult);
            }

            @Override
            public void getFolderList(List<FolderDBBean> list) {

            }

            @Override
            public void getFail(Throwable error) {
                // Reached both when the query fails and when it returns no rows, since
                // queryByFolderTid turns an empty result into a failure through the thrown get(0).
                hasCache(new HasCache() {
                    @Override
                    public void onResult(boolean hasData) {
                        if (hasData) {
                            execute(folderBean,0,null,1125, executeResult);
                        } else {
                            executeResult.onSuccess(new ArrayList<Serializable>());
                        }
                    }
                });
            }
        });

    }

    /**
     * Changes only the sort of an existing folder; if the folder is not found the error is only
     * logged and executeResult is never called.
     */
    public void updateFolderSort(final String folderId, final Integer folderSort, final ExecuteResult<HekrFolderCache> executeResult) {
        queryByFolderTid(folderId, new GetFolder() {
            @Override
            public void getFolder(FolderDBBean folderBean) {
                folderBean.setFolderSort(folderSort);
                   updateFolder(folderId, folderBean, executeResult);
            }

            @Override
            public void getFolderList(List<FolderDBBean> list) {

            }

            @Override
            public void getFail(Throwable error) {
                Log.e("HekrHttpActions", "FolderCacheUtil-updateFolderSort-queryByFolderTid-onFail错误：" + error.toString());

            }
        });

    }


    /**
     * Same flow as updateFolderSort, changing the name instead; a missing folder is logged and
     * executeResult gets no callback.
     */
    public void updateFolderName(final String folderId, final String folderName, final ExecuteResult<HekrFolderCache> executeResult) {
        queryByFolderTid(folderId, new GetFolder() {
            @Override
            public void getFolder(FolderDBBean folderBean) {
                folderBean.setFolderName(folderName);
                updateFolder(folderId, folderBean, executeResult);
            }

            @Override
            public void getFolderList(List<FolderDBBean> list) {

            }

            @Override
            public void getFail(Throwable error) {
                Log.e("HekrHttpActions", "FolderCacheUtil-updateFolderName-queryByFolderTid-onFail错误：" + error.toString());
            }
        });
    }

    /**
     * Hands the whole list to one execute call, with page passed through as its second argument.
     */
    public void insertFolderList(final int page, final ArrayList<FolderDBBean> deviceBeanList, final ExecuteResult<HekrFolderCache> executeResult) {
        execute(deviceBeanList,page,null,1126, executeResult);
    }

    /**
     * Builds one FolderDBBean per entry without removing repeats, so two devices in the same
     * folder yield two beans with the same folderId; page is fixed at 0.
     */
    public void insertFolderList(final ArrayList<DevInFolderBean> cFDevList, final ExecuteResult<HekrFolderCache> executeResult) {
        ArrayList<FolderDBBean> folderList = new ArrayList<FolderDBBean>();
        for (int i = 0; i < cFDevList.size(); i++) {
            DevInFolderBean d = cFDevList.get(i);
            FolderDBBean f = new FolderDBBean(d.getFolderId(), d.getFolderName(), d.getFolderSort());
            folderList.add(f);
        }
        execute(folderList,0,null,1126, executeResult);
    }


    /**
     * Deletes by the folderId column.
     */
    public void removeFolder(String folderId, ExecuteResult<HekrDeviceCache> executeResult) {
        execute("folderId",folderId,null,1127, executeResult);
    }

    public void clearAllDevice(ExecuteResult<HekrFolderCache> executeResult) {
        clearAll(executeResult);
    }

    /**
     * Rows are matched on oldFolderId, so folderBean may carry a different id and the row takes it
     * on.
     */
    public void updateFolder(String oldFolderId, final FolderDBBean folderBean, final ExecuteResult<HekrFolderCache> executeResult) {
        execute("folderId",oldFolderId,folderBean,1129, executeResult);
    }

    /**
     * Uses only the first row returned; an empty result makes get(0) throw, which is caught and
     * passed to getFail, as is any exception thrown inside getFolder itself.
     */
    public void queryByFolderTid(String folderId, final GetFolder getDevice) {
        query("folderId", folderId, new ExecuteResult<HekrFolderCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                try {
                    FolderDBBean folderBean = (FolderDBBean) e.get(0);
                    getDevice.getFolder(folderBean);
                } catch (Exception ex) {
                    Log.e("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：" + ex.toString());
                    getDevice.getFail(ex);
                }
            }

            @Override
            public void onFail(Throwable error) {
                // error may be null here, and getFail then receives null.
                if (error != null) {
                    Log.i("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：" + error.toString());
                } else {
                    Log.i("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：空");
                }
                getDevice.getFail(error);
            }
        });
    }

    /**
     * On success every row is cast to FolderDBBean and delivered at once through getFolderList; on
     * failure only a log line is written and getFolder hears nothing.
     */
    public void queryAllFolder(final GetFolder getFolder) {
        queryAll(new ExecuteResult<HekrFolderCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                List<FolderDBBean> folderBeanList = new ArrayList<FolderDBBean>();
                for (Serializable serializable :e) {
                    folderBeanList.add((FolderDBBean) serializable);
                }
                getFolder.getFolderList(folderBeanList);
            }

            @Override
            public void onFail(Throwable error) {
                Log.e("HekrHttpActions", "DeviceCache-queryAll-onFail错误：" + error.toString());
            }
        });
    }

    /**
     * Callback for folder lookups: getFolder for one result, getFolderList for queryAllFolder,
     * getFail for lookups that find nothing or fail.
     */
    public interface GetFolder {
        void getFolder(FolderDBBean folderBean);

        void getFolderList(List<FolderDBBean> list);

        void getFail(Throwable error);
    }

}

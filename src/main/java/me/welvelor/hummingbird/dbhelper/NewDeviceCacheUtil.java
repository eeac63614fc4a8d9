/*
 * Caches CommonDeviceBean device records, where a device is identified by the pair devTid and
 * parentDevTid, so several rows can share one devTid under different parents. Lookups go through
 * query on the devTid column and pick the row in memory; writes go through execute with both key
 * columns, so an update touches only the row matching the old pair. Most edits are
 * read-modify-write: queryByDevTid fetches the stored device, a GetCommonDevice callback changes
 * one field, and updateDevice stores it back. Whether executeResult hears of a failed lookup
 * differs per method.
 */
package me.welvelor.hummingbird.dbhelper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.litesuits.android.log.Log;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.db.HekrNewDeviceCache;
import me.welvelor.hummingbird.ys.bean.YsParamsBean;

public class NewDeviceCacheUtil extends AbstractCacheUtil<HekrNewDeviceCache, String, Object>
        implements CacheOperateInterface<HekrNewDeviceCache, String, Object> {
    public NewDeviceCacheUtil() {
        initBackThread();
    }

    /**
     * Upsert: when the cache has data, the device is looked up by its pair of ids; a match is
     * overwritten by the new bean under the stored ids, and a miss or a failed lookup inserts it.
     * An empty cache skips the lookup and inserts straight away.
     */
    public void insertData(final CommonDeviceBean commonDeviceBean, final ExecuteResult<HekrNewDeviceCache> executeResult) {
        hasCache(new HasCache() {
            @Override
            public void onResult(final boolean hasCache) {
                if (hasCache) {
                    queryByDevTid(commonDeviceBean.getDevTid(), commonDeviceBean.getParentDevTid(), new GetCommonDevice() {
                        @Override
                        public void getCommonDevice(CommonDeviceBean dbDevice) {
                            String devTid = dbDevice.getDevTid();
                            String parentDevTid = dbDevice.getParentDevTid();
                            // Keys come from the stored row, not from the new bean, so the write
                            // hits exactly the row the lookup returned, even if commonDeviceBean
                            // carries other ids.
                            updateDevice(devTid, commonDeviceBean,parentDevTid, executeResult);
                        }

                        @Override
                        public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {

                        }

                        @Override
                        public void getFail(Throwable error) {
                            execute(commonDeviceBean,0,null,1125, executeResult);
                        }
                    });
                } else {
                    execute(commonDeviceBean,0,null,1125, executeResult);
                }
            }
        });
    }

    /**
     * Runs insertData once per element with the same executeResult, so that callback can be
     * reached once per device; an empty list starts no work and gives no callback.
     */
    public void insertDataList(ArrayList<CommonDeviceBean> deviceBeanList, ExecuteResult<HekrNewDeviceCache> executeResult) {
        for (CommonDeviceBean commonDeviceBean : deviceBeanList) {
            insertData(commonDeviceBean, executeResult);
        }
    }

    /**
     * Deletes only the row whose devTid and parentDevTid both match.
     */
    public void removeDevice(String devTid,String parentDevTid, ExecuteResult<HekrNewDeviceCache> executeResult) {
        execute("devTid",devTid,null,"parentDevTid",parentDevTid ,1137, executeResult);
    }

    public void clearAllDevice(ExecuteResult<HekrNewDeviceCache> executeResult) {
        clearAll(executeResult);
    }

    /**
     * Matched on the old pair of ids, so newDeviceBean may carry new ids that the row then takes
     * on.
     */
    public void updateDevice(String oldDevTid, final CommonDeviceBean newDeviceBean,final String oldParentDevTid, final ExecuteResult<HekrNewDeviceCache> executeResult) {
        execute("devTid",oldDevTid ,newDeviceBean,"parentDevTid",oldParentDevTid,1136, executeResult);
    }

    /**
     * Looks up by the caller's ids but writes back the stored device, so only folderId and
     * folderName change. If no device matches, nothing is written and the failure goes to executeResult.
     */
    public void updateDeviceFolder(final CommonDeviceBean commonDeviceBean,final String folderId,final String folderName, final ExecuteResult<HekrNewDeviceCache> executeResult) {
        queryByDevTid(commonDeviceBean.getDevTid(), commonDeviceBean.getParentDevTid(), new GetCommonDevice() {
            @Override
            public void getCommonDevice(CommonDeviceBean dbDevice) {
                dbDevice.setFolderId(folderId);
                dbDevice.setFolderName(folderName);
                updateDevice(commonDeviceBean.getDevTid(), dbDevice,commonDeviceBean.getParentDevTid(), executeResult);
            }

            @Override
            public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {

            }

            @Override
            public void getFail(Throwable error) {
                executeResult.onFail(error);
            }
        });

    }
    /**
     * Same as the bean-based overload but takes the ids directly; the stored device keeps every
     * field except folderId and folderName, and a miss reaches executeResult.onFail.
     */
    public void updateDeviceFolder(final String parentDevTid,final String devTid,final String folderId,final String folderName, final ExecuteResult<HekrNewDeviceCache> executeResult) {
        queryByDevTid( devTid, parentDevTid, new GetCommonDevice() {
            @Override
            public void getCommonDevice(CommonDeviceBean dbDevice) {
                dbDevice.setFolderId(folderId);
                dbDevice.setFolderName(folderName);
                updateDevice(devTid, dbDevice,parentDevTid, executeResult);
            }

            @Override
            public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {

            }

            @Override
            public void getFail(Throwable error) {
                executeResult.onFail(error);
            }
        });

    }

    /**
     * Looks up by devTid alone, so when several parents share that devTid only the first returned
     * row is renamed, written back under its own parentDevTid. A failed lookup is dropped and
     * executeResult is never called.
     */
    public void updateDeviceName(final String devTid,final String devName, final ExecuteResult<HekrNewDeviceCache> executeResult) {
        queryByDevTid(devTid, new GetCommonDevice() {
            @Override
            public void getCommonDevice(CommonDeviceBean dbDevice) {
                dbDevice.setDeviceName(devName);
                updateDevice(devTid, dbDevice,dbDevice.getParentDevTid(), executeResult);
            }

            @Override
            public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {

            }

            @Override
            public void getFail(Throwable error) {

            }
        });

    }

    /**
     * Renames the device matched by the pair of ids; a failed lookup is dropped without any
     * callback.
     */
    public void updateDeviceName(final String devTid, final String devName, final String parentDevTid, final ExecuteResult<HekrNewDeviceCache> executeResult) {
        queryByDevTid(devTid, parentDevTid, new GetCommonDevice() {
            @Override
            public void getCommonDevice(CommonDeviceBean dbDevice) {
                dbDevice.setDeviceName(devName);
                updateDevice(devTid, dbDevice, parentDevTid, executeResult);
            }

            @Override
            public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {

            }

            @Override
            public void getFail(Throwable error) {

            }
        });
    }

    /**
     * Always sets the name, even to null, and replaces params only when ysParamsBean is given,
     * converting it with fastjson by writing it to a JSON string and parsing that back into a
     * JSONObject. A failed lookup is dropped silently.
     */
    public void updateDevice(final String devTid, final String devName, final String parentDevTid, final YsParamsBean ysParamsBean, final ExecuteResult<HekrNewDeviceCache> executeResult) {
        queryByDevTid(devTid, parentDevTid, new GetCommonDevice() {
            @Override
            public void getCommonDevice(CommonDeviceBean dbDevice) {
                dbDevice.setDeviceName(devName);
                if (ysParamsBean != null) {
                    dbDevice.setParams(JSONObject.parseObject(JSON.toJSONString(ysParamsBean)));
                }
                updateDevice(devTid, dbDevice, parentDevTid, executeResult);
            }

            @Override
            public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {
            }

            @Override
            public void getFail(Throwable error) {
            }
        });
    }

    /**
     * Sets only showType on the device matched by the pair of ids; failures give no callback.
     */
    public void updateDeviceShowType(final String parentDevTid,final String devTid,final String type, final ExecuteResult<HekrNewDeviceCache> executeResult) {
        queryByDevTid(devTid, parentDevTid, new GetCommonDevice() {
            @Override
            public void getCommonDevice(CommonDeviceBean dbDevice) {
                dbDevice.setShowType(type);
                updateDevice(devTid, dbDevice, parentDevTid, executeResult);
            }

            @Override
            public void getCommonDeviceList(ArrayList<CommonDeviceBean> list) {

            }

            @Override
            public void getFail(Throwable error) {

            }
        });
    }

    /**
     * 查找设备
     *
     * @param devTid  设备id
     * @param getDevice 查询回调
     */
    public void queryByDevTid(String devTid, final String parentDevTid, final GetCommonDevice getDevice) {
        // Queries on devTid only and applies the parent check in memory below.
        query("devTid", devTid, new ExecuteResult<HekrNewDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                try {
                    // No rows is reported as a failure carrying a NullPointerException built here,
                    // not thrown.
                    if (e.isEmpty()) {
                        getDevice.getFail(new NullPointerException("deviceList is null"));
                    } else if (e.size() != 1) {
                        ArrayList<CommonDeviceBean> deviceList = new ArrayList<>();
                        for (Serializable serializable :e) {
                            deviceList.add((CommonDeviceBean) serializable);
                        }
                        for (int i = 0; i < deviceList.size();i++) {

                            CommonDeviceBean deviceBean = deviceList.get(i);
                            if(TextUtils.equals(deviceBean.getParentDevTid(),parentDevTid)){
                                getDevice.getCommonDevice(deviceBean);
                                return;
                            }
                            // Fires only on the last pass, and only because a match would already
                            // have returned.
                            if(i==deviceList.size()-1){
                                getDevice.getFail(new NullPointerException("device is not has"));
                            }
                        }
                    } else {
                        // A single row is returned without checking its parent: one row under A is
                        // returned even when B was asked for.
                        CommonDeviceBean deviceBean =(CommonDeviceBean) e.get(0);
                        getDevice.getCommonDevice(deviceBean);
                    }
                } catch (Exception ex) {
                    getDevice.getFail(ex);
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (error != null) {
                    Log.i("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：" + error.toString());
                } else {
                    Log.i("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：空");
                }
                // error may be null here and is passed on as is.
                getDevice.getFail(error);
            }
        });
    }


    /**
     * 查找设备
     *
     * @param parentDevTid  父id
     * @param getDevice 查询回调
     */
    public void queryByParentDevTid(String parentDevTid, final GetCommonDevice getDevice) {
        // Returns every device under the parent through getCommonDeviceList; an empty result is a
        // failure, not an empty list.
        query("parentDevTid", parentDevTid, new ExecuteResult<HekrNewDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                try {
                    if (e.isEmpty()) {
                        getDevice.getFail(new NullPointerException("devTid not has"));
                    } else {
                        ArrayList<CommonDeviceBean> deviceList = new ArrayList<>();
                        for (Serializable serializable :e) {
                            deviceList.add((CommonDeviceBean) serializable);
                        }
                        getDevice.getCommonDeviceList(deviceList);
                    }
                } catch (Exception ex) {
                    Log.e("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：" + ex.toString());
                    getDevice.getFail(ex);
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (error != null) {
                    Log.i("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：" + error.toString());
                } else {
                    Log.i("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：空");
                }
                getDevice.getFail(error);
            }
        });
    }

    /**
     * 查找设备
     *
     * @param devTid  设备id
     * @param getDevice 查询回调
     */
    public void queryByDevTid(String devTid, final GetCommonDevice getDevice) {
        // Ignores parentDevTid entirely: the first row with this devTid is returned, whichever
        // parent it has.
        query("devTid", devTid, new ExecuteResult<HekrNewDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                try {
                    if (e.isEmpty()) {
                        getDevice.getFail(new NullPointerException("devTid not has"));
                    } else {
                        CommonDeviceBean deviceBean =(CommonDeviceBean) e.get(0);
                        getDevice.getCommonDevice(deviceBean);
                    }
                } catch (Exception ex) {
                    Log.e("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：" + ex.toString());
                    getDevice.getFail(ex);
                }
            }

            @Override
            public void onFail(Throwable error) {
                if (error != null) {
                    Log.i("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：" + error.toString());
                } else {
                    Log.i("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：空");
                }
                getDevice.getFail(error);
            }
        });
    }

    /**
     * Unlike the devTid lookups, no rows is not a failure: an empty folder yields an empty list
     * through getCommonDeviceList.
     */
    public void queryByFolderTid(String folderId, final GetCommonDevice getCommonDevice) {
        query("folderId", folderId, new ExecuteResult<HekrNewDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                ArrayList<CommonDeviceBean> deviceList = new ArrayList<>();
                for (Serializable serializable :e) {
                    deviceList.add((CommonDeviceBean) serializable);
                }
                getCommonDevice.getCommonDeviceList(deviceList);
            }

            @Override
            public void onFail(Throwable error) {
                if (error != null) {
                    Log.i("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：" + error.toString());
                } else {
                    Log.i("HekrHttpActions", "NewDeviceCache-queryByDevTid-onFail错误：空");
                }
                getCommonDevice.getFail(error);
            }
        });
    }
    /**
     * 查找全部设备
     *
     * @param getDevice 查询回调
     */
    public void queryAllDevice(final GetCommonDevice getDevice) {
        // Both branches deliver a list, so an empty cache gives getCommonDeviceList an empty list,
        // never getFail.
        queryAll(new ExecuteResult<HekrNewDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> e) {
                ArrayList<CommonDeviceBean> deviceList = new ArrayList<>();
                if (e.isEmpty()) {
                    getDevice.getCommonDeviceList(deviceList);
                } else {
                    for (Serializable serializable :e) {
                        deviceList.add((CommonDeviceBean) serializable);
                    }
                    getDevice.getCommonDeviceList(deviceList);
                }
            }

            @Override
            public void onFail(Throwable error) {
                getDevice.getFail(error);
                Log.e("HekrHttpActions", "NewDeviceCache-queryAll-onFail错误：" + error.toString());
            }
        });
    }

    /**
     * Callback for device lookups: getCommonDevice for one matched device, getCommonDeviceList for
     * parent, folder and full listings, getFail for misses and errors, with a possibly null cause.
     */
    public interface GetCommonDevice {
        void getCommonDevice(CommonDeviceBean deviceBean);

        void getCommonDeviceList(ArrayList<CommonDeviceBean> deviceList);

        void getFail(Throwable error);
    }
}

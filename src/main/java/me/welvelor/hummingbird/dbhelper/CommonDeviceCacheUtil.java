/*
 * Keeps a local cache of common devices in which each row is found by devTid together with
 * parentDevTid, so one devTid can appear under several parents. Every operation is asynchronous,
 * and results come back through ExecuteResult or the nested GetCommonDevice callbacks, not as
 * return values. insertCDev and updateDeviceFolder read before they write: they look the device up
 * through queryByDevTid, then update the matched row or, for insertCDev, insert a new one. All
 * reads and writes go through the inherited query, queryAll, execute and clearAll, and a numeric
 * code passed to execute selects the write.
 */
package me.welvelor.hummingbird.dbhelper;

import android.text.TextUtils;

import com.litesuits.android.log.Log;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.db.HekrCommonDeviceCache;

public class CommonDeviceCacheUtil extends AbstractCacheUtil<HekrCommonDeviceCache, String, Object>
        implements CacheOperateInterface<HekrCommonDeviceCache, String, Object> {

    /**
     * initBackThread runs in the constructor, so it has already run by the time any method below
     * can be called.
     */
    public CommonDeviceCacheUtil() {
        initBackThread();
    }

    /**
     * 插入设备
     */
    public void insertCDev(final CommonDeviceBean commonDeviceBean, final ExecuteResult<HekrCommonDeviceCache> executeResult) {
        hasCache(new HasCache() {
            @Override
            public void onResult(boolean hasCache) {
                // When hasCache reports false, the lookup is skipped and the device goes straight
                // to the same execute call as the fallback.
                if (hasCache) {
                    // Both ids are needed because queryByDevTid only accepts a row whose
                    // parentDevTid also matches, so a device stored under another parent counts as
                    // not found.
                    queryByDevTid(commonDeviceBean.getDevTid(), commonDeviceBean.getParentDevTid(), new GetCommonDevice() {
                        @Override
                        public void getCommonDevice(CommonDeviceBean dbDevice) {
                            String devTid = dbDevice.getDevTid();
                            String parentDevTid = dbDevice.getParentDevTid();
                            // The stored row's own devTid and parentDevTid address the update, so
                            // the row that was found is the one replaced. On this path the
                            // outcome is logged and passed to the caller's executeResult.
                            updateCDev(devTid, parentDevTid, commonDeviceBean, new ExecuteResult<HekrCommonDeviceCache>() {
                                @Override
                                public void onSuccess(List<Serializable> dataList) {
                                    Log.i("HekrHttpActions", "CommonDeviceCacheUtil-insertCDev-updateDevice-onSuccess");
                                    executeResult.onSuccess(dataList);
                                }

                                @Override
                                public void onFail(Throwable e) {
                                    Log.e("HekrHttpActions", "CommonDeviceCacheUtil-insertCDev-updateDevice-onFail错误：" + e);
                                    executeResult.onFail(e);
                                }
                            });
                        }

                        @Override
                        public void getCommonDeviceList(List<CommonDeviceBean> commonDeviceList) {

                        }

                        @Override
                        public void getFail(Throwable e) {
                            // Every lookup failure falls back to this insert call with page 0 and
                            // code 1125. That includes finding no matching row and any exception
                            // caught inside queryByDevTid.
                            execute(commonDeviceBean, 0, null, 1125, executeResult);
                        }
                    });
                } else {
                    execute(commonDeviceBean, 0, null, 1125, executeResult);
                }

            }
        });

    }

    /**
     * Writes the whole list in one call with page 0 and code 1126. Unlike insertCDev, it does not
     * first look for rows that are already present.
     */
    public void insertCDevList(ArrayList<CommonDeviceBean> commonDeviceBeanArrayList, ExecuteResult<HekrCommonDeviceCache> executeResult) {
        execute(commonDeviceBeanArrayList, 0, null, 1126, executeResult);
    }

    /**
     * 移除设备
     */
    public void removeCDev(String devTid, String parentDevTid, ExecuteResult<HekrCommonDeviceCache> executeResult) {
        // Passes both the devTid and the parentDevTid pairs, so the match is narrowed to the row
        // under that parent.
        execute("devTid", devTid, null, "parentDevTid", parentDevTid, 1137, executeResult);
    }

    /**
     * 清除所有设备
     */
    public void clearAllCDev(ExecuteResult<HekrCommonDeviceCache> executeResult) {
        clearAll(executeResult);
    }

    /**
     * 更新设备
     */
    public void updateCDev(String oldDevTid, String parentDevTid, CommonDeviceBean newDeviceBean, ExecuteResult<HekrCommonDeviceCache> executeResult) {
        // Uses the same two-column match as removeCDev, but with code 1136. oldDevTid and
        // parentDevTid pick the row, and newDeviceBean supplies the values.
        execute("devTid", oldDevTid, newDeviceBean, "parentDevTid", parentDevTid, 1136, executeResult);
    }

    /**
     * The stored device is read first, so only folderId and folderName change and its other fields
     * are kept. If it is not found, nothing is written and the failure goes to executeResult.
     */
    public void updateDeviceFolder(final CommonDeviceBean commonDeviceBean, final String folderId, final String folderName, final ExecuteResult<HekrCommonDeviceCache> executeResult) {
        final String devTid = commonDeviceBean.getDevTid();
        final String parentDevTid = commonDeviceBean.getParentDevTid();
        queryByDevTid(devTid, parentDevTid, new GetCommonDevice() {
            @Override
            public void getCommonDevice(CommonDeviceBean dbDevice) {
                // dbDevice is changed in place and then handed to updateCDev. Its ids matched the
                // lookup keys, so the same row is the one rewritten.
                dbDevice.setFolderId(folderId);
                dbDevice.setFolderName(folderName);
                updateCDev(devTid, parentDevTid, dbDevice, executeResult);
            }

            @Override
            public void getCommonDeviceList(List<CommonDeviceBean> commonDeviceList) {

            }

            @Override
            public void getFail(Throwable e) {
                executeResult.onFail(e);
            }
        });
    }

    /**
     * Reads every row with this devTid, then narrows them by parentDevTid with TextUtils.equals,
     * which treats two nulls as equal. A device stored with no parent is therefore found by
     * passing a null parentDevTid. It answers only through getCommonDevice or getFail.
     */
    public void queryByDevTid(final String devTid, final String parentDevTid, final GetCommonDevice getDevice) {
        query("devTid", devTid, new ExecuteResult<HekrCommonDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> deviceList) {
                try {
                    // An empty result is reported through getFail as a NullPointerException, never
                    // as an empty success.
                    if (deviceList.isEmpty()) {
                        getDevice.getFail(new NullPointerException("deviceList is null"));
                    } else {
                        CommonDeviceBean deviceBean;
                        if (deviceList.size() != 1) {
                            // 多条记录时按父设备Tid匹配
                            ArrayList<CommonDeviceBean> commonDeviceBeanArrayList = new ArrayList<>();
                            for (Serializable commonDeviceBean : deviceList) {
                                commonDeviceBeanArrayList.add((CommonDeviceBean) commonDeviceBean);
                            }
                            // The first row whose parent matches wins. Example: with rows under
                            // parents A and B and a request for B, i=0 misses and is not the last
                            // index, then i=1 matches and returns. With a request for C, the miss
                            // at i=1 is at the last index, so getFail is called once.
                            for (int i = 0; i < commonDeviceBeanArrayList.size(); i++) {
                                deviceBean = commonDeviceBeanArrayList.get(i);
                                if (TextUtils.equals(deviceBean.getParentDevTid(), parentDevTid)) {
                                    getDevice.getCommonDevice(deviceBean);
                                    return;
                                } else {
                                    if (i == commonDeviceBeanArrayList.size() - 1) {
                                        getDevice.getFail(new NullPointerException("device is not has"));
                                    }
                                }
                            }
                        } else {
                            // A single row is returned only if its parentDevTid matches.
                            deviceBean = (CommonDeviceBean) deviceList.get(0);
                            if (TextUtils.equals(deviceBean.getParentDevTid(), parentDevTid)) {
                                getDevice.getCommonDevice(deviceBean);
                            } else {
                                getDevice.getFail(new NullPointerException("device is not has"));
                            }
                        }
                    }
                } catch (Exception e) {
                    getDevice.getFail(e);
                }

            }

            @Override
            public void onFail(Throwable e) {
                // e may be null here. It is logged either way and passed on as it is, so getFail
                // implementations must allow a null Throwable.
                if (e != null) {
                    Log.i("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：" + e.toString());
                } else {
                    Log.i("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：空");
                }
                getDevice.getFail(e);
            }
        });
    }

    /**
     * Delivers every row whose folderId matches, in the order query returns them. No match gives
     * an empty list to getCommonDeviceList, not a failure.
     */
    public void queryByFolderTid(String folderId, final GetCommonDevice getCommonDevice) {
        query("folderId", folderId, new ExecuteResult<HekrCommonDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> deviceList) {
                List<CommonDeviceBean> commonDeviceList = new ArrayList<>();
                for (Serializable commonDeviceBean : deviceList) {
                    commonDeviceList.add((CommonDeviceBean) commonDeviceBean);
                }
                getCommonDevice.getCommonDeviceList(commonDeviceList);
            }

            @Override
            public void onFail(Throwable e) {
                if (e != null) {
                    Log.i("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：" + e.toString());
                } else {
                    Log.i("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：空");
                }
                getCommonDevice.getFail(e);
            }
        });
    }

    /**
     * Casts every cached row and hands the list to getCommonDeviceList. A failed read is only
     * logged, and getFail is not called.
     */
    public void queryAllDevice(final GetCommonDevice getCommonDevice) {
        queryAll(new ExecuteResult<HekrCommonDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> deviceList) {
                List<CommonDeviceBean> commonDeviceList = new ArrayList<>();
                for (Serializable commonDeviceBean : deviceList) {
                    commonDeviceList.add((CommonDeviceBean) commonDeviceBean);
                }
                getCommonDevice.getCommonDeviceList(commonDeviceList);
            }

            @Override
            public void onFail(Throwable e) {
                Log.e("HekrHttpActions", "DeviceCache-queryAll-onFail错误：" + e.toString());
            }
        });
    }

    /**
     * Single-row lookups answer with getCommonDevice or getFail, while list queries answer with
     * getCommonDeviceList or getFail, so implementers leave the unused method empty.
     */
    public interface GetCommonDevice {

        void getCommonDevice(CommonDeviceBean dbDevice);

        void getCommonDeviceList(List<CommonDeviceBean> commonDeviceList);

        void getFail(Throwable e);
    }

}

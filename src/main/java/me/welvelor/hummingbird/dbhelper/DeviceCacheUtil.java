/*
 * Caches device records by devTid and stores a page number with each insert, so one page can be
 * read back later. insertData reads before it writes: a successful queryByDevTid leads to an
 * update of that row, and any lookup failure leads to an insert. All results arrive asynchronously
 * through ExecuteResult or the nested GetDevice callbacks.
 */
package me.welvelor.hummingbird.dbhelper;

import com.litesuits.android.log.Log;
import com.ixronex.library_okhttp.okhttpnet.bean.DeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.db.HekrDeviceCache;

public class DeviceCacheUtil extends AbstractCacheUtil<HekrDeviceCache, String, Object>
        implements CacheOperateInterface<HekrDeviceCache, String, Object> {

    public DeviceCacheUtil() {
        initBackThread();
    }

    /**
     * 插入设备
     */
    public void insertData(final int page, final DeviceBean deviceBean, final ExecuteResult<HekrDeviceCache> executeResult) {
        queryByDevTid(deviceBean.getDevTid(), new GetDevice() {
            @Override
            public void getDevice(DeviceBean dbDevice) {
                String devTid;
                // For a stored device of type SUB, the update is addressed by the devTid of its
                // gateway sub-device bean, not by its own devTid.
                if ("SUB".equals(dbDevice.getDevType())) {
                    devTid = dbDevice.getGateWaySubDeviceBean().getDevTid();
                } else {
                    devTid = dbDevice.getDevTid();
                }
                // On the update path page is not passed on.
                updateDevice(devTid, deviceBean, new ExecuteResult<HekrDeviceCache>() {
                    @Override
                    public void onSuccess(List<Serializable> dataList) {
                        // executeResult may be null on this path, so it is checked before each
                        // use.
                        if (executeResult != null) {
                            executeResult.onSuccess(dataList);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Log.e("HekrHttpActions", "DeviceCache-insertData-updateDevice-onFail错误：" + e.toString());
                        if (executeResult != null) {
                            executeResult.onFail(e);
                        }
                    }
                });
            }

            @Override
            public void getDeviceList(List<DeviceBean> deviceList) {

            }

            @Override
            public void getFail(Throwable e) {
                // This is reached both when no row exists and when the query fails. The device is
                // then inserted with its page and code 1125.
                execute(deviceBean, page, null, 1125, executeResult);
            }
        });
    }

    /**
     * 插入设备列表
     */
    public void insertDataList(int page, ArrayList<DeviceBean> deviceBeanList, ExecuteResult<HekrDeviceCache> executeResult) {
        // Writes the list in one call with code 1126 and does no lookup, so rows that are already
        // present are not checked for.
        execute(deviceBeanList, page, null, 1126, executeResult);
    }

    /**
     * 移除设备
     */
    public void removeDevice(String devTid, ExecuteResult<HekrDeviceCache> executeResult) {
        // Only the devTid pair is given, with no parent id, and the code is 1127.
        execute("devTid", devTid, null, 1127, executeResult);
    }

    /**
     * 清除所有设备
     */
    public void clearAllDevice(ExecuteResult<HekrDeviceCache> executeResult) {
        clearAll(executeResult);
    }

    /**
     * 更新设备
     */
    public void updateDevice(String oldDevTid, DeviceBean newDeviceBean, ExecuteResult<HekrDeviceCache> executeResult) {
        execute("devTid", oldDevTid, newDeviceBean, 1129, executeResult);
    }

    /**
     * 获取设备
     */
    public void queryByDevTid(String devTid, final GetDevice getDevice) {
        // Only the first row is used. An empty list makes get(0) throw IndexOutOfBoundsException,
        // which the catch turns into getFail. That failure is what sends insertData to its insert
        // branch.
        query("devTid", devTid, new ExecuteResult<HekrDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> deviceList) {
                try {
                    DeviceBean deviceBean = (DeviceBean) deviceList.get(0);
                    getDevice.getDevice(deviceBean);
                } catch (Exception e) {
                    Log.e("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：" + e.toString());
                    getDevice.getFail(e);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (e != null) {
                    Log.i("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：" + e.toString());
                } else {
                    Log.i("HekrHttpActions", "DeviceCache-queryByDevTid-onFail错误：空");
                }
                getDevice.getFail(e);
            }
        });
    }

    public void queryByPage(int page, final GetDevice getDevice) {
        // The page is matched as its decimal string, so page 3 is queried as "3". A page with no
        // rows yields an empty list, not a failure.
        query("page", Integer.toString(page), new ExecuteResult<HekrDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> deviceList) {
                try {
                    List<DeviceBean> allList = new ArrayList<>();
                    for (int i = 0; i < deviceList.size(); i++) {
                        DeviceBean deviceBean = (DeviceBean) deviceList.get(i);
                        allList.add(deviceBean);
                    }
                    getDevice.getDeviceList(allList);
                } catch (Exception e) {
                    Log.e("HekrHttpActions", "DeviceCache-queryByPage-onFail错误：" + e.toString());
                    getDevice.getFail(e);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (e != null) {
                    Log.e("HekrHttpActions", "DeviceCache-queryByPage-onFail错误：" + e.toString());
                } else {
                    Log.e("HekrHttpActions", "DeviceCache-queryByPage-onFail错误：空");
                }
                getDevice.getFail(e);
            }
        });
    }

    /**
     * A failed read is only logged, and getFail is not called.
     */
    public void queryAllDevice(final GetDevice getDevice) {
        queryAll(new ExecuteResult<HekrDeviceCache>() {
            @Override
            public void onSuccess(List<Serializable> deviceList) {
                List<DeviceBean> allList = new ArrayList<>();
                for (Serializable deviceBean : deviceList) {
                    allList.add((DeviceBean) deviceBean);
                }
                getDevice.getDeviceList(allList);
            }

            @Override
            public void onFail(Throwable e) {
                Log.e("HekrHttpActions", "DeviceCache-queryAll-onFail错误：" + e.toString());
            }
        });
    }

    /**
     * queryByDevTid answers with getDevice or getFail, queryByPage answers with getDeviceList or
     * getFail, and queryAllDevice answers only with getDeviceList.
     */
    public interface GetDevice {

        void getDevice(DeviceBean dbDevice);

        void getDeviceList(List<DeviceBean> deviceList);

        void getFail(Throwable e);
    }

}

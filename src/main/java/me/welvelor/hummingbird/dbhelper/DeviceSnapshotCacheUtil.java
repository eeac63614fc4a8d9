/*
 * Caches device snapshots by devTid, and tags each sub-device row with its gateway's devTid so all
 * snapshots under one gateway can be read together. The list insert converts each
 * DeviceSnapshotBean into a HekrDeviceSnapshotCache row that holds the bean as JSON. Single
 * inserts and updates pass the bean straight to execute. Results come back through ExecuteResult
 * or GetDeviceSnapshot.
 */
package me.welvelor.hummingbird.dbhelper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.bean.DeviceSnapshotBean;
import me.welvelor.hummingbird.db.HekrDeviceSnapshotCache;

public class DeviceSnapshotCacheUtil extends AbstractCacheUtil<HekrDeviceSnapshotCache, String, Object>
        implements CacheOperateInterface<HekrDeviceSnapshotCache, String, Object> {

    /**
     * 获取设备快照
     */
    public void queryDeviceSnapshotCacheByDevTid(String devTid, final GetDeviceSnapshot getDeviceSnapshot) {
        // An empty result calls getDeviceSnapshotFail with null. A missing snapshot and a failed
        // query therefore share one callback, and only the Throwable tells them apart.
        query("devTid", devTid, new ExecuteResult<HekrDeviceSnapshotCache>() {
            @Override
            public void onSuccess(List<Serializable> dataList) {
                if (dataList.isEmpty()) {
                    getDeviceSnapshot.getDeviceSnapshotFail(null);
                } else {
                    getDeviceSnapshot.getDeviceSnapshotBean((DeviceSnapshotBean) dataList.get(0));
                }
            }

            @Override
            public void onFail(Throwable e) {
                getDeviceSnapshot.getDeviceSnapshotFail(e);
            }
        });
    }

    /**
     * 查询单个设备快照
     */
    public void queryDeviceSnapshot(String devTid, final GetDeviceSnapshot getDeviceSnapshot) {
        // Behaves like queryDeviceSnapshotCacheByDevTid: it returns the first row on success and
        // reports a null failure on an empty result.
        query("devTid", devTid, new ExecuteResult<HekrDeviceSnapshotCache>() {

            @Override
            public void onSuccess(List<Serializable> dataList) {
                if (dataList.isEmpty()) {
                    getDeviceSnapshot.getDeviceSnapshotFail(null);
                } else {
                    getDeviceSnapshot.getDeviceSnapshotBean((DeviceSnapshotBean) dataList.get(0));
                }
            }

            @Override
            public void onFail(Throwable e) {
                getDeviceSnapshot.getDeviceSnapshotFail(e);
            }
        });
    }

    /**
     * 查询网关下所有子设备的快照
     *
     * @param parentDevTid 父Tid
     */
    public void queryGateDeviceSnapshot(String parentDevTid, final GetDeviceSnapshot getDeviceSnapshot) {
        // Passes both column names along with the gateway's devTid. Matching rows are cast and
        // delivered in order, and no match gives an empty list.
        queryGateList("parentDevTid", "devTid", parentDevTid, new ExecuteResult<HekrDeviceSnapshotCache>() {
            @Override
            public void onSuccess(List<Serializable> dataList) {
                List<DeviceSnapshotBean> deviceSnapshotList = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    DeviceSnapshotBean deviceSnapshotBean = (DeviceSnapshotBean) dataList.get(i);
                    deviceSnapshotList.add(deviceSnapshotBean);
                }
                getDeviceSnapshot.getDeviceSnapshotList(deviceSnapshotList);
            }

            @Override
            public void onFail(Throwable e) {
                getDeviceSnapshot.getDeviceSnapshotFail(e);
            }
        });
    }

    /**
     * 插入设备快照列表
     */
    public void insertDeviceSnapshotList(List<DeviceSnapshotBean> deviceSnapshotBeanList, ExecuteResult<HekrDeviceSnapshotCache> executeResult) {
        List<HekrDeviceSnapshotCache> deviceSnapshotCaches = new ArrayList<>();
        for (int i = 0; i < deviceSnapshotBeanList.size(); i++) {
            DeviceSnapshotBean deviceSnapshotBean = deviceSnapshotBeanList.get(i);
            HekrDeviceSnapshotCache hekrDeviceSnapshotCache = new HekrDeviceSnapshotCache();
            // A bean with a subDevTid is stored under that id, with its own devTid as the parent.
            // Example: devTid G and subDevTid S give a row with devTid S and parentDevTid G. With
            // no subDevTid, the row has devTid G and no parent set.
            if (!TextUtils.isEmpty(deviceSnapshotBean.getSubDevTid())) {
                hekrDeviceSnapshotCache.setDevTid(deviceSnapshotBean.getSubDevTid());
                hekrDeviceSnapshotCache.setParentDevTid(deviceSnapshotBean.getDevTid());
            } else {
                hekrDeviceSnapshotCache.setDevTid(deviceSnapshotBean.getDevTid());
            }
            // fastjson serializes the whole bean, including both ids, into devSnapshot.
            hekrDeviceSnapshotCache.setDevSnapshot(JSON.toJSONString(deviceSnapshotBean));
            deviceSnapshotCaches.add(hekrDeviceSnapshotCache);
        }
        // All rows go to addDataList in one call, and an empty input list still makes that call.
        addDataList(deviceSnapshotCaches, executeResult);
    }

    /**
     * 插入设备快照
     */
    public void insertDeviceSnapshot(final DeviceSnapshotBean deviceSnapshotBean, ExecuteResult<HekrDeviceSnapshotCache> executeResult) {
        // Unlike the list insert, the bean goes to execute as it is, with code 1125 and without
        // the id mapping above.
        execute(deviceSnapshotBean, null, null, 1125, executeResult);
    }

    /**
     * 更新设备快照
     */
    public void updateDeviceSnapshot(String oldDevTid, DeviceSnapshotBean deviceSnapshotBean, ExecuteResult<HekrDeviceSnapshotCache> executeResult) {
        execute("devTid", oldDevTid, deviceSnapshotBean, 1129, executeResult);
    }

    public interface GetDeviceSnapshot {

        void getDeviceSnapshotBean(DeviceSnapshotBean deviceSnapshotBean);

        void getDeviceSnapshotList(List<DeviceSnapshotBean> deviceSnapshotList);

        void getDeviceSnapshotFail(Throwable e);
    }

}

/*
 * Turns the sub-device entries of gateway devices into standalone DeviceBean objects, so lists can
 * hold sub-devices as ordinary devices. subToDeviceBean copies fields from one sub-device and
 * takes the owner and online state from its gateway. Both list helpers keep the given beans first
 * and append the converted sub-devices after them, and getIndependentDevCount skips entries whose
 * type is "SUB".
 */
package me.welvelor.hummingbird.util;

import com.ixronex.library_okhttp.okhttpnet.bean.DeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.GateWaySubDeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * GetWay设备下的子设备与GetWay设备转化工具类
 */
public class SubToDeviceUtil {

    /**
     * 将子设备转化成DeviceBean设备
     * @param d Getway设备
     * @param gateWaySubDeviceBean GetWay下的子设备
     */
    public static DeviceBean subToDeviceBean(DeviceBean d, GateWaySubDeviceBean gateWaySubDeviceBean) {
        // This writes to the caller's sub-device bean before it is wrapped.
        gateWaySubDeviceBean.setGetWayOnline(d.isOnline());
        DeviceBean subDevice = new DeviceBean(gateWaySubDeviceBean);
        subDevice.setDevType(gateWaySubDeviceBean.getDevType());
        if (!d.isOnline()){
            //Getway设备不在线时，默认子设备都离线状态
            subDevice.setOnline(false);
        }else {
            subDevice.setOnline(gateWaySubDeviceBean.isOnline());
        }
        // The owner uid comes from the gateway, not from the sub-device.
        subDevice.setOwnerUid(d.getOwnerUid());
        subDevice.setFolderId(gateWaySubDeviceBean.getFolderId());
        subDevice.setFolderName(gateWaySubDeviceBean.getFolderName());
        subDevice.setDeviceName(gateWaySubDeviceBean.getDevName());
        subDevice.setCategoryName(gateWaySubDeviceBean.getCategoryName());
        subDevice.setProductName(gateWaySubDeviceBean.getProductName());
        subDevice.setLogo(gateWaySubDeviceBean.getLogo());
        // The control key is the parent key stored on the sub-device.
        subDevice.setCtrlKey(gateWaySubDeviceBean.getParentCtrlKey());
        subDevice.setProductPublicKey(gateWaySubDeviceBean.getProductPublicKey());
        subDevice.setAndroidH5Page(gateWaySubDeviceBean.getAndroidH5Page());
        subDevice.setAndroidPageZipURL(gateWaySubDeviceBean.getAndroidPageZipURL());
        subDevice.setDevTid(gateWaySubDeviceBean.getDevTid());

        return subDevice;
    }

    /**
     * 将带有子设备的GetWay转化为独立设备集合
     * @param devicesLists 设备集合
     */
    public static ArrayList<DeviceBean> devicesList2subList(List<DeviceBean> devicesLists) {
        ArrayList<DeviceBean> list = new ArrayList<>();
        // For [G1 with subs S1 and S2, D2] the result is [G1, D2, S1', S2']: all originals first,
        // then converted sub-devices in gateway order.
        list.addAll(devicesLists);
        for (DeviceBean d : devicesLists) {
            if (d.getSubDevices() != null && !d.getSubDevices().isEmpty()) {
                List<GateWaySubDeviceBean> subLists = d.getSubDevices();
                for (GateWaySubDeviceBean gateWaySubDeviceBean : subLists) {
                    DeviceBean deviceBean = subToDeviceBean(d, gateWaySubDeviceBean);
                    list.add(deviceBean);
                }
            }
        }

        return list;
    }

    /**
     * 将GetWay包含子设备转化为设备集合
     */
    public static List<DeviceBean> device2SubList(DeviceBean deviceBean) {
        List<DeviceBean> list = new ArrayList<>();
        list.add(deviceBean);
        if (deviceBean.getSubDevices() != null && !deviceBean.getSubDevices().isEmpty()) {
            List<GateWaySubDeviceBean> subLists = deviceBean.getSubDevices();
            for (GateWaySubDeviceBean gateWaySubDeviceBean : subLists) {
                DeviceBean devs = subToDeviceBean(deviceBean, gateWaySubDeviceBean);
                list.add(devs);
            }
        }
        return list;
    }

    /**
     * 获取设备列表中的设备总数
     *
     * @param devicesLists 设备列表
     * @return 设备总数(不包括GetWay子设备)
     */
    public static int getIndependentDevCount(List<DeviceBean> devicesLists) {
        int count = 0;
        for (int i = 0; i < devicesLists.size(); i++) {
            // Entries with any other type, including null, are counted; converted sub-devices are
            // skipped only when their copied type is "SUB".
            if (!"SUB".equals(devicesLists.get(i).getDevType())) {
                count++;
            }
        }
        return count;
    }
}

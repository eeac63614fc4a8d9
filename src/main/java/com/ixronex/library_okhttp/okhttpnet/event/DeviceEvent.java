/*
 * Event object wrapping a CommonDeviceBean, built the same way as the config event: a constructor,
 * a getter, a setter and toString.
 */
package com.ixronex.library_okhttp.okhttpnet.event;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

public class DeviceEvent {

    /**
     * Stored by reference; a null bean is accepted and appears as "null" in toString.
     */
    private CommonDeviceBean commonDeviceBean;

    public DeviceEvent(CommonDeviceBean commonDeviceBean) {
        this.commonDeviceBean = commonDeviceBean;
    }

    public CommonDeviceBean getCommonDeviceBean() {
        return commonDeviceBean;
    }

    public void setCommonDeviceBean(CommonDeviceBean commonDeviceBean) {
        this.commonDeviceBean = commonDeviceBean;
    }

    @Override
    public String toString() {
        return "DeviceEvent{" +
                ", commonDeviceBean=" + commonDeviceBean +
                '}';
    }
}

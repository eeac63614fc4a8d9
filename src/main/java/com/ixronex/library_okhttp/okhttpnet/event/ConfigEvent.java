/*
 * Event object carrying a CommonDeviceBean; the bean can be replaced after construction through
 * the setter, and toString embeds the bean's own string form.
 */
package com.ixronex.library_okhttp.okhttpnet.event;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

public class ConfigEvent {

    /**
     * The bean is held by reference, so later changes to it show through the event.
     */
    private CommonDeviceBean deviceBean;
    
    public ConfigEvent(CommonDeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    public CommonDeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(CommonDeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    @Override
    public String toString() {
        return "ConfigEvent{" +
                "deviceBean=" + deviceBean +
                '}';
    }
}

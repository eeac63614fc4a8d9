// Stand-in for the EZVIZ open SDK's com.videogo.openapi.EZGlobalSDK (not served): the overseas-account SDK, never initialised by this app.
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAreaInfo;
import com.videogo.util.LogUtil;

import java.util.List;

public class EZGlobalSDK {
    private static final EZGlobalSDK INSTANCE = new EZGlobalSDK();

    public static EZGlobalSDK getInstance() {
        return INSTANCE;
    }

    /** The app only initialises the domestic EZOpenSDK, so the global one has no areas to offer. */
    public List<EZAreaInfo> getAreaList() throws BaseException {
        throw new BaseException(EZOpenSDK.ERROR_SDK_NOT_INIT, "海外版SDK未初始化");
    }

    public void openLoginPage(int areaId) {
        LogUtil.debugLog("EZGlobalSDK", "no EZVIZ login page in this build, area " + areaId);
    }
}

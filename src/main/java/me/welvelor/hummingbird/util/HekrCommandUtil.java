/*
 * Static helpers that turn device beans into display data: they group devices by folder, choose
 * localized category and device names, and word error codes. The name helpers fall back step by
 * step and return an empty string rather than null when nothing is set. Another helper checks by
 * package name whether either of two third-party client apps is installed.
 */
package me.welvelor.hummingbird.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.DeviceAndFolderBean;
import com.ixronex.library_okhttp.okhttpnet.bean.DeviceBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 设备显示用的名称/状态、错误码文字、房间分组，以及第三方客户端是否安装。
 */
public class HekrCommandUtil {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * 按房间 id 把设备分组，房间顺序按第一次出现的顺序，房间名取组内第一个设备的。没有房间的设备不计入。
     */
    public static List<DeviceAndFolderBean> Devices2Folder(List<DeviceBean> devices) {
        Map<String, List<DeviceBean>> folderMap = new LinkedHashMap<>();
        // A null input list gives an empty list, never null.
        if (devices != null) {
            for (DeviceBean deviceBean : devices) {
                String folderId = deviceBean.getFolderId();
                if (TextUtils.isEmpty(folderId)) {
                    continue;
                }
                List<DeviceBean> list = folderMap.get(folderId);
                if (list == null) {
                    list = new ArrayList<>();
                    folderMap.put(folderId, list);
                }
                list.add(deviceBean);
            }
        }
        List<DeviceAndFolderBean> folders = new ArrayList<>();
        for (Map.Entry<String, List<DeviceBean>> entry : folderMap.entrySet()) {
            // get(0) always exists, because a list goes into the map only when a device is added
            // to it. Example: A(f1), B(f2), C(f1) gives [f1:[A,C], f2:[B]], and f1's name is taken
            // from A.
            folders.add(new DeviceAndFolderBean(entry.getKey(), entry.getValue().get(0).getFolderName(), entry.getValue()));
        }
        return folders;
    }

    /**
     * 云端错误码的提示文字；0 表示请求没有拿到服务器应答。
     */
    public static String errorCode2Msg(int errorCode) {
        if (errorCode == 0) {
            return "网络连接失败，请检查网络";
        }
        // There is no lookup table: every non-zero code, negative ones included, gets the same
        // generic text with the number appended.
        return "请求失败（错误码 " + errorCode + "）";
    }

    /**
     * 设备品类名，中文系统取中文名，其它取英文名，缺少时用另一种；都没有时为空串。
     */
    public static String getCateName(Context context, CommonDeviceBean deviceBean) {
        if (deviceBean == null || deviceBean.getCategoryName() == null) {
            return "";
        }
        String zh = deviceBean.getCategoryName().getZh_CN();
        String en = deviceBean.getCategoryName().getEn_US();
        // The app's configured locale decides, and the JVM default is used when there is no
        // context. Only the language is compared, so zh_CN and zh_TW both prefer the Chinese name.
        Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        boolean chinese = locale != null && "zh".equals(locale.getLanguage());
        String first = chinese ? zh : en;
        String second = chinese ? en : zh;
        if (!TextUtils.isEmpty(first)) {
            return first;
        }
        return TextUtils.isEmpty(second) ? "" : second;
    }

    public static String getDeviceName(Context context, CommonDeviceBean deviceBean) {
        // The category name is worked out first, so this form pays for the locale lookup even when
        // the device has its own name.
        return getDeviceName(context, getCateName(context, deviceBean), deviceBean);
    }

    /**
     * 显示名：用户起的设备名，没有时用品类名，再没有时用设备自带的名称。
     */
    public static String getDeviceName(Context context, String cateName, CommonDeviceBean deviceBean) {
        if (deviceBean == null) {
            return "";
        }
        if (!TextUtils.isEmpty(deviceBean.getDeviceName())) {
            return deviceBean.getDeviceName();
        }
        if (!TextUtils.isEmpty(cateName)) {
            return cateName;
        }
        // The last fallback returns "" instead of null.
        return deviceBean.getName() == null ? "" : deviceBean.getName();
    }

    /**
     * Never returns null: a missing bean or a missing folder name gives "".
     */
    public static String getFolderName(CommonDeviceBean deviceBean) {
        if (deviceBean == null || deviceBean.getFolderName() == null) {
            return "";
        }
        return deviceBean.getFolderName();
    }

    /**
     * 设备的快捷状态文字，见 CommonHelper.getCtrlQuickDesc。
     */
    public static String getStatus(CommonDeviceBean deviceBean) {
        return CommonHelper.getCtrlQuickDesc(deviceBean);
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, QQ_PACKAGE);
    }

    public static boolean isWeixinAvailable(Context context) {
        return isInstalled(context, WEIXIN_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for basic package info only; NameNotFoundException is the not-installed
            // case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

/*
 * Small static helpers with no shared state. Raw and asset files are read whole through readStream
 * and give an empty string on failure. The quick-operation helpers all look at the device's first
 * quick-operation config. getDeviceUseTid turns the HTTP action's success or error into a single
 * device-or-null callback, HuaWeiMsg merges push content into one JSON object, and urlSplit turns
 * a query string into a map.
 */
package me.welvelor.hummingbird.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.welvelor.hummingbird.http.HekrHttpActions;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具：读取配置/资源文件、设备快捷操作信息、推送消息整理、二维码 url 参数解析。
 */
public class CommonHelper {

    private static final String TAG = "CommonHelper";

    /**
     * 设备查找结果；找不到设备时 deviceBean 为 null。
     */
    public interface CallBack {
        void callBackDevice(CommonDeviceBean deviceBean);
    }

    /**
     * 从 raw 目录下的 JSON 配置文件（如 R.raw.config）读取 "AppId"；读不到时返回空串。
     */
    public static String getAppId(Context context, int rawId) {
        try {
            String config = readStream(context.getResources().openRawResource(rawId));
            // A missing key also gives an empty string; any read or parse failure is caught below.
            return new JSONObject(config).optString("AppId", "");
        } catch (Exception e) {
            Log.e(TAG, "getAppId:" + e.toString());
            return "";
        }
    }

    /**
     * 读取 assets 下的文件为字符串；读不到时返回空串。
     */
    public static String getJson(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            Log.e(TAG, "getJson:" + e.toString());
            return "";
        }
    }

    /**
     * All bytes are collected before decoding as UTF-8, so a multi-byte character split across two
     * 4096-byte reads still decodes. The stream is closed in finally, even when a read throws.
     */
    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 设备的快捷操作配置：取列表里的第一项，没有时为 null。
     */
    public static CommonDeviceBean.QuickOperationConfigBean getCtrlQuickBean(CommonDeviceBean deviceBean) {
        if (deviceBean == null) {
            return null;
        }
        List<CommonDeviceBean.QuickOperationConfigBean> list = deviceBean.getQuickOperationConfigList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        // Only the first config counts; the single-config helpers here ignore any later entries.
        return list.get(0);
    }

    /**
     * 设备的全部快捷操作配置，没有时为空列表。
     */
    public static List<CommonDeviceBean.QuickOperationConfigBean> getCtrlQuickBeanList(CommonDeviceBean deviceBean) {
        List<CommonDeviceBean.QuickOperationConfigBean> list = deviceBean == null ? null : deviceBean.getQuickOperationConfigList();
        // A null device or null list gives a new empty list, so callers can loop without null
        // checks.
        return list == null ? new ArrayList<CommonDeviceBean.QuickOperationConfigBean>() : list;
    }

    private static String getQuickType(CommonDeviceBean deviceBean) {
        CommonDeviceBean.QuickOperationConfigBean bean = getCtrlQuickBean(deviceBean);
        // Gives null when there is no config, and TextUtils.equals then compares against null
        // without throwing.
        return bean == null ? null : bean.getFunctionType();
    }

    /**
     * 带控制（开/停/关按钮）的快捷类型
     */
    public static boolean hasCtrlQuick(CommonDeviceBean deviceBean) {
        return TextUtils.equals(QuickCtrl.DEVICE_CONTROL, getQuickType(deviceBean));
    }

    /**
     * 只显示状态的快捷类型
     */
    public static boolean hasShowQuick(CommonDeviceBean deviceBean) {
        return TextUtils.equals(QuickCtrl.DEVICE_SHOW, getQuickType(deviceBean));
    }

    /**
     * 既显示又可开关的快捷类型
     */
    public static boolean hasShowCtrlQuick(CommonDeviceBean deviceBean) {
        return TextUtils.equals(QuickCtrl.DEVICE_SHOW_CONTROL, getQuickType(deviceBean));
    }

    /**
     * 快捷状态的显示文字：ON/OFF/STOP 显示为开启/关闭/暂停，其它值原样显示，没有状态时为空串。
     */
    public static String getCtrlQuickDesc(CommonDeviceBean deviceBean) {
        CommonDeviceBean.QuickOperationConfigBean bean = getCtrlQuickBean(deviceBean);
        // The empty check also keeps a null value out of the string switch, which would throw on
        // null.
        if (bean == null || TextUtils.isEmpty(bean.getValue())) {
            return "";
        }
        switch (bean.getValue()) {
            case "ON":
                return "开启";
            case "OFF":
                return "关闭";
            case "STOP":
                return "暂停";
            default:
                return bean.getValue();
        }
    }

    /**
     * 按 tid 查设备（先查缓存，再查云端），结果交给 callBack；查不到时给 null。
     * parentDevTid 为空表示不是子设备。
     */
    public static void getDeviceUseTid(HekrHttpActions hekrHttpActions, String parentDevTid, String devTid, final CallBack callBack) {
        // Devices without a parent carry a null parentDevTid, so an empty one is looked up as null.
        String parent = TextUtils.isEmpty(parentDevTid) ? null : parentDevTid;
        hekrHttpActions.getDev(parent, devTid, new ActionAdapter<CommonDeviceBean>() {
            @Override
            public void next(CommonDeviceBean data) {
                super.next(data);
                callBack.callBackDevice(data);
            }

            @Override
            public void error(Call call, Response response, Exception e, int type2) {
                super.error(call, response, e, type2);
                // Every error, whatever its type2, reaches callBack as null.
                callBack.callBackDevice(null);
            }
        });
    }

    /**
     * 华为通知栏点击带来的 pushMsg 整理成和其它推送渠道一样的 JSON 对象。
     */
    public static HuaWeiMsg HuaWeiMsg(String content) {
        // A factory named like the nested class; it only wraps the constructor.
        return new HuaWeiMsg(content);
    }

    /**
     * 华为推送的自定义内容可以是 JSON 对象，也可以是 [{"k1":"v1"},{"k2":"v2"}] 这样的键值对数组；
     * 两种都合并为一个 JSON 对象，toString() 给出它的文本。解析不了时为空对象。
     */
    public static class HuaWeiMsg {
        private final JSONObject message = new JSONObject();

        public HuaWeiMsg(String content) {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            try {
                String text = content.trim();
                // Content that starts with '[' after trimming is read as an array; anything else
                // must be a single object.
                if (text.startsWith("[")) {
                    JSONArray array = new JSONArray(text);
                    for (int i = 0; i < array.length(); i++) {
                        // Items that are not objects, such as strings or numbers, are skipped.
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            copy(item);
                        }
                    }
                } else {
                    copy(new JSONObject(text));
                }
            } catch (JSONException e) {
                Log.e(TAG, "HuaWeiMsg:" + e.toString());
            }
        }

        private void copy(JSONObject from) throws JSONException {
            Iterator<String> keys = from.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // put overwrites, so a key repeated across items keeps its last value:
                // [{"a":1},{"a":2}] gives {"a":2}.
                message.put(key, from.get(key));
            }
        }

        public JSONObject getMessage() {
            // Returns the live object, so changes made by the caller also show in toString.
            return message;
        }

        @Override
        public String toString() {
            return message.toString();
        }
    }

    /**
     * 解析扫码得到的 url 的参数，如 "http://host?action=bind&devTid=x" 得到 {action=bind, devTid=x}。
     * 没有 '?' 时整串按参数解析；null 时返回 null。
     */
    public static HashMap<String, String> urlSplit(String url) {
        if (url == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        String query = url;
        // Only the first '?' splits, so any later '?' stays part of the query.
        int index = url.indexOf('?');
        if (index >= 0) {
            query = url.substring(index + 1);
        }
        // Values are not URL-decoded, and a repeated key keeps its last value.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or with an empty key, and the value is everything
            // after the first '=': "a=1&b&=2&c=x=y" gives {a=1, c=x=y}.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}

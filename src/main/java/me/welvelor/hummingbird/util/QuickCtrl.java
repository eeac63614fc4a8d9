/*
 * QuickCtrl sends quick on/off/stop commands to devices and keeps each device bean's quick state
 * and the local device caches in step with what is sent and reported. sendCommand builds an
 * "appSend" message from the device's quick-operation config. For sub devices and JSON_CTRL
 * devices it passes that message straight to ctrl. For other devices it first turns the data into
 * a raw string using the cached protocol template. ctrl sends through the shared SDK client and,
 * on a reply, writes the sent parameter value into the bean, persists it with updateDBDeviceStatus
 * and then notifies the caller. The receiveData overloads do the reverse for pushed device
 * reports: they map a reported value to its ctrlType in a list entry, notify the listener and
 * persist.
 */
package me.welvelor.hummingbird.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.bean.HomeUIBean;
import me.welvelor.hummingbird.db.HekrCommonDeviceCache;
import me.welvelor.hummingbird.db.HekrNewDeviceCache;
import me.welvelor.hummingbird.db.ProtocolEtagBean;
import me.welvelor.hummingbird.dbhelper.AbstractCacheUtil;
import me.welvelor.hummingbird.dbhelper.CommonDeviceCacheUtil;
import me.welvelor.hummingbird.dbhelper.NewDeviceCacheUtil;
import me.welvelor.hummingbird.dbhelper.ProtocolCacheUtil;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.IHekrClient;
import me.welvelor.sdk.inter.HekrMsgCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so all callers share the three cache helpers and one SDK client.
 */
public class QuickCtrl {

    /**
     * 日志标识
     */
    private static final String TAG = "QuickCtrl";
    /**
     * 基础的快捷控制类型
     */
    public static final String DEVICE_CONTROL = "CONTROL"; // 带控制
    /**
     * 基础的快捷显示类型
     */
    public static final String DEVICE_SHOW = "SHOW"; // 只显示
    /**
     * 基础的快捷显示控制类型
     */
    public static final String DEVICE_SHOW_CONTROL = "SHOW_CONTROL"; // 既可控制，又可显示
    /**
     * 打开标识
     */
    public static final int CONTROL_ON = 10004;   // 打开
    /**
     * 关闭标识
     */
    public static final int CONTROL_OFF = 10005;    // 关闭
    /**
     * 停止标识
     */
    public static final int CONTROL_STOP = 10006; // 停止

    /**
     * Looks up a device's protocol template by parent tid and device tid. It is used when building
     * raw commands, when decoding them after a reply and when decoding raw reports.
     */
    private static ProtocolCacheUtil protocolCacheUtil = new ProtocolCacheUtil();
    /**
     * Used only by updateDBDeviceStatus to write the quick state into the common-device cache.
     */
    private static CommonDeviceCacheUtil cDevUtil = new CommonDeviceCacheUtil();
    /**
     * Used only by updateDBDeviceStatus to write the quick state into the full device cache.
     */
    private static NewDeviceCacheUtil devUtil = new NewDeviceCacheUtil();
    // 操作sdk的客户端
    private static IHekrClient hekrClient = null;

    static {
        // Fetched once, when QuickCtrl is first loaded, and reused by every ctrl call. A client
        // that Hekr hands out later is not picked up here.
        hekrClient = Hekr.getHekrClient();
    }

    /**
     * Callback given to sendCommand and ctrl. Each SDK result is forwarded to the matching method.
     * A null callback is allowed and only produces a log line.
     */
    public interface CtrlResult {
        /**
         * 超时
         */
        void onTimeOut();

        /**
         * 发送成功开启ON/关闭OFF
         *
         * @param msg 返回的消息
         */
        void onReceived(String msg);

        /**
         * 发送错误信息
         *
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        void onError(int errCode, String errMsg);
    }

    /**
     * 操作命令
     *
     * @param c   当前设备的bean
     * @param cmd 命令(带控制传这个参数):10004 ON 打开  10005 OFF 关闭  10006 STOP 暂停(只显示不带控制/只显示带控制的显示状态可不传)
     */
    public static void sendCommand(CommonDeviceBean c, final int cmd, final CtrlResult ctrlResult) {
        // These three objects are each assigned exactly once below, so the anonymous protocol
        // callback can capture them.
        JSONObject jsonObject, params, data;
        // A null config makes the whole method a no-op, and ctrlResult is never called.
        CommonDeviceBean.QuickOperationConfigBean configBean = CommonHelper.getCtrlQuickBean(c); // 查找显示信息
        if (configBean != null) {
            // 快捷类型
            String quickType = configBean.getFunctionType();
            // Returning here gives the caller no callback at all, not even onError.
            if (TextUtils.isEmpty(quickType)) {
                return;
            }
            // 按快捷类型设置命令
            List<CommonDeviceBean.QuickOperationConfigBean.ContentsBean> contentsBeans = configBean.getContents();
            // Non-empty contents are required even for the CONTROL type, which reads its values
            // from a different list.
            if (contentsBeans == null || contentsBeans.isEmpty()) {
                return;
            }

            contentsBeans = configBean.getContents();
            jsonObject = new JSONObject();
            params = new JSONObject();
            data = new JSONObject();
            try {
                // Final shape:
                // {"action":"appSend","params":{"ctrlKey":…,"devTid":…,["subDevTid":…,]"data":{…}}}.
                // "data" is attached only once the routing below is known.
                jsonObject.put("action", "appSend");
                params.put("ctrlKey", c.getReallyCtrlKey());
                // A sub device is addressed through its parent: the parent tid goes in devTid and
                // the device's own tid in subDevTid.
                if (TextUtils.equals("SUB", c.getDevType())) { // 子设备
                    params.put("devTid", c.getParentDevTid());
                    params.put("subDevTid", c.getDevTid());
                } else { // 主设备
                    params.put("devTid", c.getDevTid());
                }
                // cmdId is always in data. If cmd matches no entry below, data carries cmdId and
                // no parameter.
                data.put("cmdId", configBean.getCmdId()); // 设置命令id
                // For CONTROL the value comes from the config list instead of configBean's
                // contents. The code finds the first entry whose showType matches cmd and takes
                // that entry's first content value under configBean's param name. Example: cmd
                // 10005 with entries showType ON then OFF puts the OFF entry's contents[0] value
                // into data. That entry must have at least one content.
                if (TextUtils.equals(DEVICE_CONTROL, quickType)) { // 基础的控制
                    List<CommonDeviceBean.QuickOperationConfigBean> quickOperationConfigBeanList = CommonHelper.getCtrlQuickBeanList(c); // 查找显示信息
                    for (int i = 0; i < quickOperationConfigBeanList.size(); i++) {
                        CommonDeviceBean.QuickOperationConfigBean quickOperationConfigBean = quickOperationConfigBeanList.get(i);
                        if (cmd == QuickCtrl.CONTROL_ON && TextUtils.equals("ON", quickOperationConfigBean.getShowType())) {
                            data.put(configBean.getParam(), quickOperationConfigBean.getContents().get(0).getValue()); // 设置参数及参数值
                            break;
                        } else if (cmd == CONTROL_STOP && TextUtils.equals("STOP", quickOperationConfigBean.getShowType())) {
                            data.put(configBean.getParam(), quickOperationConfigBean.getContents().get(0).getValue()); // 设置参数及参数值
                            break;
                        } else if (cmd == CONTROL_OFF && TextUtils.equals("OFF", quickOperationConfigBean.getShowType())) {
                            data.put(configBean.getParam(), quickOperationConfigBean.getContents().get(0).getValue()); // 设置参数及参数值
                            break;
                        }
                    }
                } else {
                    // For other quick types the value is the first content of configBean whose
                    // ctrlType matches cmd. Example: contents [ON→1, OFF→0] with cmd 10004 gives
                    // data {cmdId, param:1}.
                    for (int i = 0; i < contentsBeans.size(); i++) {
                        CommonDeviceBean.QuickOperationConfigBean.ContentsBean contentsBean = contentsBeans.get(i);
                        if (cmd == CONTROL_ON && TextUtils.equals("ON", contentsBean.getCtrlType())) {
                            data.put(configBean.getParam(), contentsBean.getValue()); // 设置参数及参数值
                            break;
                        } else if (cmd == CONTROL_STOP && TextUtils.equals("STOP", contentsBean.getCtrlType())) {
                            data.put(configBean.getParam(), contentsBean.getValue()); // 设置参数及参数值
                            break;
                        } else if (cmd == CONTROL_OFF && TextUtils.equals("OFF", contentsBean.getCtrlType())) {
                            data.put(configBean.getParam(), contentsBean.getValue()); // 设置参数及参数值
                            break;
                        }
                    }
                }

                // The route depends on device kind. Sub devices and JSON_CTRL devices get the JSON
                // data as is; every other device gets the data converted to a raw frame.
                String workModeType = c.getWorkModeType(); // 工作模式类型
                if ("SUB".equals(c.getDevType()) || "JSON_CTRL".equals(workModeType)) { // 子设备和json模式下
                    params.put("data", data);
                    jsonObject.put("params", params);

                    // Sent immediately with data as a plain JSON object, so ctrl's reply handler
                    // takes its non-raw branch.
                    ctrl(c, jsonObject, ctrlResult);
                } else { // 主设备且非json模式，按协议模板转成raw
                    // The message is sent only from getProtocol. If the template lookup fails,
                    // nothing is sent and ctrlResult is never called.
                    protocolCacheUtil.queryProtocolEtagByDevTid(c.getParentDevTid(), c.getDevTid(), new ProtocolCacheUtil.GetDeviceProtocol() {
                        @Override
                        public void getProtocol(ProtocolEtagBean protocolEtagBean) {
                            // json2Raw encodes the cmdId and parameter in data into one raw
                            // string, following the device's template.
                            String s = ProtocolTemplateUtil.json2Raw(data, ProtocolTemplateUtil.getDeviceProtocolTemplateBean(protocolEtagBean.getProtocolStr()));
                            Log.i(TAG, "48命令:" + s);

                            JSONObject rawObject = new JSONObject();
                            try {
                                // The readable data is replaced by {"raw": s}. ctrl later sees the
                                // "raw" key and decodes it back with the same template.
                                rawObject.put("raw", s);
                                params.put("data", rawObject);
                                jsonObject.put("params", params);

                                ctrl(c, jsonObject, ctrlResult);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void getProtocolFail() {
                            // Failure is only logged; the caller receives no timeout or error
                            // callback.
                            Log.i(TAG, "获取协议模板失败");
                        }
                    });
                }
            } catch (JSONException e) {
                // A JSON build failure is swallowed here, so no message goes out and no callback
                // fires.
                e.printStackTrace();
            }
        }
    }


    /**
     * 控制
     *
     * @param c          当前设备bean
     * @param jsonObject 当前控制命令
     */
    public static void ctrl(final CommonDeviceBean c, final JSONObject jsonObject, final CtrlResult ctrlResult) {
        // The target is getReallyDevTid, while the message body itself carries the
        // devTid/subDevTid routing.
        hekrClient.sendMessage(c.getReallyDevTid(), jsonObject, new HekrMsgCallback() {
            @Override
            public void onReceived(String msg) {
                try {
                    // The state written back is taken from the request that was sent, not parsed
                    // from msg. A reply therefore marks the requested value as the device's
                    // current value.
                    JSONObject params = (JSONObject) jsonObject.get("params");
                    if (params != null) {
                        JSONObject data = (JSONObject) params.get("data");
                        if (data != null) {
                            // Raw messages are decoded back to JSON with the template so the
                            // parameter can be read by name.
                            if (data.has("raw")) { // 48设备
                                String protocolStr = data.getString("raw");
                                protocolCacheUtil.queryProtocolEtagByDevTid(c.getParentDevTid(), c.getDevTid(), new ProtocolCacheUtil.GetDeviceProtocol() {
                                    @Override
                                    public void getProtocol(ProtocolEtagBean protocolEtagBean) {
                                        if (protocolEtagBean != null && !TextUtils.isEmpty(protocolEtagBean.getProtocolStr())) {
                                            try {
                                                // This local jsonObject shadows the outer message
                                                // and holds only the decoded fields.
                                                JSONObject jsonObject = new JSONObject(ProtocolTemplateUtil.raw2json(protocolStr, ProtocolTemplateUtil.getDeviceProtocolTemplateBean(protocolEtagBean.getProtocolStr())).toJSONString());
                                                // The parameter value itself is stored, for example
                                                // "1". This differs from receiveData, which stores
                                                // the matching ctrlType such as "ON". A missing
                                                // parameter throws and is caught below.
                                                String s = jsonObject.getString(c.getQuickOperationConfigList().get(0).getParam()); // 参数
                                                if (!TextUtils.isEmpty(s)) {
                                                    c.getQuickOperationConfigList().get(0).setValue(s); // 设置值
                                                    // Persists the updated first config to both caches,
                                                    // with "send" as the log tag.
                                                    updateDBDeviceStatus(c, "send");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    // A failed lookup leaves the bean unchanged.
                                    // ctrlResult.onReceived below is still reached, because it
                                    // does not depend on this lookup.
                                    @Override
                                    public void getProtocolFail() {
                                    }
                                });
                            } else { // 不是48，包括下面还有子设备的
                                // Requires at least one config with a non-empty param name before
                                // reading the value from data.
                                if (c.getQuickOperationConfigList() != null && !c.getQuickOperationConfigList().isEmpty() && !TextUtils.isEmpty(c.getQuickOperationConfigList().get(0).getParam())) {
                                    // getString throws JSONException if data lacks the parameter.
                                    // The exception is caught below and the caller still gets
                                    // onReceived.
                                    String s = data.getString(c.getQuickOperationConfigList().get(0).getParam()); // 参数
                                    if (!TextUtils.isEmpty(s)) {
                                        c.getQuickOperationConfigList().get(0).setValue(s); // 设置值
                                        updateDBDeviceStatus(c, "send");
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after the state update or after a caught JSONException. A successful
                // send is reported even if the state could not be read back.
                if (ctrlResult != null) {
                    ctrlResult.onReceived(msg);
                } else {
                    Log.i(TAG, "onReceived-msg:ctrlResult is null");
                }
            }

            @Override
            public void onTimeout() {
                // A timeout changes neither the bean nor the caches.
                Log.i(TAG, "onTimeout");

                if (ctrlResult != null) {
                    ctrlResult.onTimeOut();
                } else {
                    Log.i(TAG, "onTimeout:ctrlResult is null");
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Errors leave the bean and caches untouched and only pass the code and message
                // on.
                Log.i(TAG, "onError:" + errorCode + "message:" + msg);
                if (ctrlResult != null) {
                    ctrlResult.onError(errorCode, msg);
                } else {
                    Log.i(TAG, "onError:ctrlResult is null");
                }
            }
        });
    }


    /**
     * 更新常用设备和普通设备
     *
     * @param c    当前设备bean
     * @param type 日志里的来源标识
     */
    public static void updateDBDeviceStatus(CommonDeviceBean c, final String type) {
        // 更新常用设备
        cDevUtil.updateCDev(c.getDevTid(), c.getParentDevTid(),
                c, new AbstractCacheUtil.ExecuteResult<HekrCommonDeviceCache>() {
                    // The list handed to onSuccess is ignored; both outcomes only reach the log,
                    // tagged with type.
                    @Override
                    public void onSuccess(List<Serializable> list) {
                        Log.i(TAG, "更新常用设备快捷状态onSuccess:" + type);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        // The cache layer may report failure with a null Throwable, so it is
                        // checked before toString.
                        if (error != null) {
                            Log.i(TAG, "更新常用设备快捷状态error:" + type + error.toString());
                        } else {
                            Log.i(TAG, "更新常用设备快捷状态error:" + type);
                        }
                    }
                });
        // 更新普通设备
        devUtil.updateDevice(c.getDevTid(), c,
                c.getParentDevTid(), new AbstractCacheUtil.ExecuteResult<HekrNewDeviceCache>() {
                    // This second write is issued whether or not the common-device write succeeds.
                    // Its outcome also only reaches the log.
                    @Override
                    public void onSuccess(List<Serializable> list) {
                        Log.i(TAG, "更新普通设备快捷状态onSuccess:" + type);
                    }

                    @Override
                    public void onFail(Throwable error) {
                        if (error != null) {
                            Log.i(TAG, "更新普通设备快捷状态error:" + type + error.toString());
                        } else {
                            Log.i(TAG, "更新普通设备快捷状态error:" + type);
                        }
                    }
                });
    }

    /**
     * position is the index in list of the entry whose quick state was just changed.
     */
    public interface HomeReceiveData {
        void onSuccess(List<HomeUIBean> list, int position);
    }

    /**
     * Parses a pushed report shaped like {"params":{"devTid","subDevTid","data"}}, where data
     * holds either "raw" or named fields. The reported integer for the first quick config's param
     * is mapped to the content with that value. Its ctrlType is stored, the listener is notified
     * and the state is persisted. Indices 0–2 are never checked; with 5 entries only i=4 and i=3
     * are examined.
     */
    public static void receiveData(String jsonData, final ArrayList<HomeUIBean> allDeviceList, final HomeReceiveData receiveData, String type) {
        Log.i(TAG, "home-devSend:" + jsonData);
        try {
            JSONObject broadData = new JSONObject(jsonData);
            // A missing devTid, subDevTid or data key throws here. The exception is caught at the
            // end and only "receiveData:error" is logged.
            final String devTid = broadData.getJSONObject("params").getString("devTid"); // 设备tid
            final String subDevTid = broadData.getJSONObject("params").getString("subDevTid"); // 子设备tid
            final JSONObject data = broadData.getJSONObject("params").getJSONObject("data"); // 设备信息

            if (data.has("raw")) { // 主控设备48
                // 数据
                final String protocolStr = data.getString("raw");

                // Lookup key: for a sub device it is (parent = devTid, device = subDevTid);
                // otherwise it is (parent = "", device = devTid).
                String reallyDevTid = devTid;
                String parentDevTid = "";
                // subDevTid counts as absent when it is empty or the literal text "null".
                if (!TextUtils.isEmpty(subDevTid)
                        && !"null".equals(subDevTid)) { // 子设备
                    reallyDevTid = subDevTid;
                    parentDevTid = devTid;
                }
                protocolCacheUtil.queryProtocolEtagByDevTid(parentDevTid, reallyDevTid, new ProtocolCacheUtil.GetDeviceProtocol() {
                    @Override
                    public void getProtocol(ProtocolEtagBean protocolEtagBean) {
                        try {
                            if (protocolEtagBean != null && !TextUtils.isEmpty(protocolEtagBean.getProtocolStr())) {
                                // This decoded object shadows the outer data, which only held the
                                // raw string.
                                JSONObject data = new JSONObject(ProtocolTemplateUtil.raw2json(protocolStr, ProtocolTemplateUtil.getDeviceProtocolTemplateBean(protocolEtagBean.getProtocolStr())).toJSONString());

                                // 更新列表里设备的快捷状态，跳过列表前三项
                                for (int i = allDeviceList.size() - 1; i >= 3; i--) {
                                    // Scans from the end of the list, so the last matching entry
                                    // is updated first, and the return below stops after one
                                    // update.
                                    CommonDeviceBean c = allDeviceList.get(i).getCommonDeviceBean();
                                    // A sub device report also matches the parent's entry, because
                                    // devTid then holds the parent tid. Whichever matching entry
                                    // lies nearer the end and has a matching value wins.
                                    if (TextUtils.equals(devTid, c.getDevTid())
                                            || TextUtils.equals(subDevTid, c.getDevTid())) {
                                        ArrayList<CommonDeviceBean.QuickOperationConfigBean> quickOperationConfigList = c.getQuickOperationConfigList();
                                        if (quickOperationConfigList != null && !quickOperationConfigList.isEmpty()) {
                                            CommonDeviceBean.QuickOperationConfigBean quickOperationConfigBean = quickOperationConfigList.get(0);
                                            if (quickOperationConfigBean != null) {
                                                List<CommonDeviceBean.QuickOperationConfigBean.ContentsBean> contentsList = quickOperationConfigBean.getContents();
                                                // getInt throws if the param is missing or not
                                                // numeric. That exception ends the whole scan, not
                                                // just this entry.
                                                int fCode = data.getInt(quickOperationConfigBean.getParam()); // 参数值
                                                if (contentsList != null && !contentsList.isEmpty()) {
                                                    // Contents are checked from last to first. Example:
                                                    // [ON→1, OFF→0] with fCode 0 matches k=1, so the
                                                    // stored value becomes "OFF".
                                                    for (int k = contentsList.size() - 1; k >= 0; k--) {
                                                        CommonDeviceBean.QuickOperationConfigBean.ContentsBean contentsBean = contentsList.get(k);
                                                        if (fCode == contentsBean.getValue()) { // 找到命令
                                                            String ctrlType = contentsBean.getCtrlType(); // 命令
                                                            c.getQuickOperationConfigList().get(0).setValue(ctrlType); // 设置命令

                                                            // The listener is notified before the caches are
                                                            // written, and nothing further in the list is
                                                            // updated.
                                                            receiveData.onSuccess(allDeviceList, i);
                                                            updateDBDeviceStatus(c, "设备48devSend");
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // No template means the report is dropped after this log line.
                                Log.i(TAG, "常用设备获取协议模板为空");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Logs the whole report to help trace decode failures.
                            Log.i(TAG, "receiveData:raw:" + broadData.toString());
                        }
                    }

                    @Override
                    public void getProtocolFail() {
                        Log.i(TAG, "获取协议模板失败");
                    }
                });
            } else {
                // 更新列表里设备的快捷状态，跳过列表前三项
                for (int i = allDeviceList.size() - 1; i >= 3; i--) {
                    // Non-raw reports carry named fields, so data is read directly with no
                    // template lookup.
                    CommonDeviceBean c = allDeviceList.get(i).getCommonDeviceBean();

                    if (TextUtils.equals(devTid, c.getDevTid())
                            || TextUtils.equals(subDevTid, c.getDevTid())) {
                        ArrayList<CommonDeviceBean.QuickOperationConfigBean> quickOperationConfigList = c.getQuickOperationConfigList();
                        // An entry with no configs is skipped and the scan continues toward the
                        // front of the list.
                        if (quickOperationConfigList == null || quickOperationConfigList.isEmpty()) {
                            continue;
                        }
                        CommonDeviceBean.QuickOperationConfigBean quickOperationConfigBean = quickOperationConfigList.get(0);
                        List<CommonDeviceBean.QuickOperationConfigBean.ContentsBean> contentsList = quickOperationConfigBean.getContents();
                        // A missing or non-numeric value throws and aborts the scan through the
                        // outer catch.
                        int fCode = data.getInt(quickOperationConfigBean.getParam()); // 参数值
                        // A null contents list skips the entry; an empty one simply falls through
                        // the inner loop.
                        if (contentsList == null) {
                            continue;
                        }
                        for (int k = contentsList.size() - 1; k >= 0; k--) {
                            CommonDeviceBean.QuickOperationConfigBean.ContentsBean contentsBean = contentsList.get(k);
                            if (fCode == contentsBean.getValue()) { // 找到命令
                                String ctrlType = contentsBean.getCtrlType(); // 获取值
                                c.getQuickOperationConfigList().get(0).setValue(ctrlType); // 保存值

                                // Only one list entry is updated per report; later matches are not
                                // visited.
                                receiveData.onSuccess(allDeviceList, i);
                                updateDBDeviceStatus(c, "常用设备主控devSend");
                                return;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "receiveData:error");
        }
    }

    /**
     * Same flow as the overload above, but the scan covers every index down to 0, including the
     * first three entries.
     */
    public static void receiveData(String jsonData, final ArrayList<HomeUIBean> allDeviceList, final HomeReceiveData receiveData) {
        Log.i(TAG, "home-devSend:" + jsonData);
        try {
            JSONObject broadData = new JSONObject(jsonData);
            final String devTid = broadData.getJSONObject("params").getString("devTid"); // 设备tid
            final String subDevTid = broadData.getJSONObject("params").getString("subDevTid"); // 子设备tid
            final JSONObject data = broadData.getJSONObject("params").getJSONObject("data"); // 设备信息

            if (data.has("raw")) { // 主控设备48
                // 数据
                final String protocolStr = data.getString("raw");

                String reallyDevTid = devTid;
                String parentDevTid = "";
                if (!TextUtils.isEmpty(subDevTid)
                        && !"null".equals(subDevTid)) { // 子设备
                    reallyDevTid = subDevTid;
                    parentDevTid = devTid;
                }
                protocolCacheUtil.queryProtocolEtagByDevTid(parentDevTid, reallyDevTid, new ProtocolCacheUtil.GetDeviceProtocol() {
                    @Override
                    public void getProtocol(ProtocolEtagBean protocolEtagBean) {
                        try {
                            if (protocolEtagBean != null && !TextUtils.isEmpty(protocolEtagBean.getProtocolStr())) {
                                // Shadows the outer data with the decoded fields.
                                JSONObject data = new JSONObject(ProtocolTemplateUtil.raw2json(protocolStr, ProtocolTemplateUtil.getDeviceProtocolTemplateBean(protocolEtagBean.getProtocolStr())).toJSONString());

                                // 更新列表里设备的快捷状态
                                for (int i = allDeviceList.size() - 1; i >= 0; i--) {
                                    // Reverse scan over the whole list; the first match from the
                                    // end with a matching value wins.
                                    CommonDeviceBean c = allDeviceList.get(i).getCommonDeviceBean();
                                    if (TextUtils.equals(devTid, c.getDevTid())
                                            || TextUtils.equals(subDevTid, c.getDevTid())) {
                                        ArrayList<CommonDeviceBean.QuickOperationConfigBean> quickOperationConfigList = c.getQuickOperationConfigList();
                                        if (quickOperationConfigList != null && !quickOperationConfigList.isEmpty()) {
                                            CommonDeviceBean.QuickOperationConfigBean quickOperationConfigBean = quickOperationConfigList.get(0);
                                            if (quickOperationConfigBean != null) {
                                                List<CommonDeviceBean.QuickOperationConfigBean.ContentsBean> contentsList = quickOperationConfigBean.getContents();
                                                // A missing param throws and ends the scan; the
                                                // exception is logged with the full report.
                                                int fCode = data.getInt(quickOperationConfigBean.getParam()); // 参数值
                                                if (contentsList != null && !contentsList.isEmpty()) {
                                                    for (int k = contentsList.size() - 1; k >= 0; k--) {
                                                        CommonDeviceBean.QuickOperationConfigBean.ContentsBean contentsBean = contentsList.get(k);
                                                        if (fCode == contentsBean.getValue()) { // 找到命令
                                                            String ctrlType = contentsBean.getCtrlType(); // 命令
                                                            c.getQuickOperationConfigList().get(0).setValue(ctrlType); // 设置命令

                                                            // Notify first, then persist, then stop.
                                                            receiveData.onSuccess(allDeviceList, i);
                                                            updateDBDeviceStatus(c, "设备48devSend");
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.i(TAG, "常用设备获取协议模板为空");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(TAG, "receiveData:raw:" + broadData.toString());
                        }
                    }

                    @Override
                    public void getProtocolFail() {
                        Log.i(TAG, "获取协议模板失败");
                    }
                });
            } else {
                // 更新列表里设备的快捷状态
                for (int i = allDeviceList.size() - 1; i >= 0; i--) {
                    // Plain JSON report: values are read straight from data.
                    CommonDeviceBean c = allDeviceList.get(i).getCommonDeviceBean();

                    if (TextUtils.equals(devTid, c.getDevTid())
                            || TextUtils.equals(subDevTid, c.getDevTid())) {
                        ArrayList<CommonDeviceBean.QuickOperationConfigBean> quickOperationConfigList = c.getQuickOperationConfigList();
                        if (quickOperationConfigList == null || quickOperationConfigList.isEmpty()) {
                            continue;
                        }
                        CommonDeviceBean.QuickOperationConfigBean quickOperationConfigBean = quickOperationConfigList.get(0);
                        List<CommonDeviceBean.QuickOperationConfigBean.ContentsBean> contentsList = quickOperationConfigBean.getContents();
                        // The exception is caught at the end of the method, and no entry is
                        // changed after a missing value.
                        int fCode = data.getInt(quickOperationConfigBean.getParam()); // 参数值
                        if (contentsList == null) {
                            continue;
                        }
                        for (int k = contentsList.size() - 1; k >= 0; k--) {
                            CommonDeviceBean.QuickOperationConfigBean.ContentsBean contentsBean = contentsList.get(k);
                            if (fCode == contentsBean.getValue()) { // 找到命令
                                String ctrlType = contentsBean.getCtrlType(); // 获取值
                                c.getQuickOperationConfigList().get(0).setValue(ctrlType); // 保存值

                                // One update per report, then return.
                                receiveData.onSuccess(allDeviceList, i);
                                updateDBDeviceStatus(c, "常用设备主控devSend");
                                return;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "receiveData:error");
        }
    }

    /**
     * Like HomeReceiveData, but for a plain list of device beans; position indexes that list.
     */
    public interface ReceiveData {
        void onSuccess(List<CommonDeviceBean> list, int position);
    }

    /**
     * Same parsing as the home overloads, over a plain list scanned down to index 0. The
     * difference: once a matching entry with a non-empty contents list is found, the method
     * returns even if no value matches, so earlier entries are never checked.
     */
    public static void receiveData(String jsonData, final List<CommonDeviceBean> allDeviceList, final ReceiveData receiveData) {
        Log.i(TAG, "home-devSend:" + jsonData);
        try {
            JSONObject broadData = new JSONObject(jsonData);
            final String devTid = broadData.getJSONObject("params").getString("devTid"); // 设备tid
            final String subDevTid = broadData.getJSONObject("params").getString("subDevTid"); // 子设备tid
            final JSONObject data = broadData.getJSONObject("params").getJSONObject("data"); // 设备信息

            if (data.has("raw")) { // 主控设备48
                // 数据
                final String protocolStr = data.getString("raw");

                String reallyDevTid = devTid;
                String parentDevTid = "";
                if (!TextUtils.isEmpty(subDevTid)
                        && !"null".equals(subDevTid)) { // 子设备
                    reallyDevTid = subDevTid;
                    parentDevTid = devTid;
                }

                // Lookup uses the same (parent, device) key chosen above.
                protocolCacheUtil.queryProtocolEtagByDevTid(parentDevTid, reallyDevTid, new ProtocolCacheUtil.GetDeviceProtocol() {
                    @Override
                    public void getProtocol(ProtocolEtagBean protocolEtagBean) {
                        try {
                            if (protocolEtagBean != null && !TextUtils.isEmpty(protocolEtagBean.getProtocolStr())) {
                                // Decoded fields replace the raw-only data for the value lookup.
                                JSONObject data = new JSONObject(ProtocolTemplateUtil.raw2json(protocolStr, ProtocolTemplateUtil.getDeviceProtocolTemplateBean(protocolEtagBean.getProtocolStr())).toJSONString());

                                // 更新列表里设备的快捷状态
                                for (int i = allDeviceList.size() - 1; i >= 0; i--) {
                                    CommonDeviceBean c = allDeviceList.get(i);
                                    if (TextUtils.equals(devTid, c.getDevTid())
                                            || TextUtils.equals(subDevTid, c.getDevTid())) {
                                        ArrayList<CommonDeviceBean.QuickOperationConfigBean> quickOperationConfigList = c.getQuickOperationConfigList();
                                        // Entries without configs are skipped and the scan goes
                                        // on.
                                        if (quickOperationConfigList == null || quickOperationConfigList.isEmpty()) {
                                            continue;
                                        }
                                        CommonDeviceBean.QuickOperationConfigBean quickOperationConfigBean = quickOperationConfigList.get(0);
                                        if (quickOperationConfigBean != null) {
                                            List<CommonDeviceBean.QuickOperationConfigBean.ContentsBean> contentsList = quickOperationConfigBean.getContents();
                                            // A missing or non-numeric value throws, and the
                                            // exception is caught below without a log line.
                                            int fCode = data.getInt(quickOperationConfigBean.getParam()); // 参数值
                                            if (contentsList != null && !contentsList.isEmpty()) {
                                                for (int k = contentsList.size() - 1; k >= 0; k--) {
                                                    CommonDeviceBean.QuickOperationConfigBean.ContentsBean contentsBean = contentsList.get(k);
                                                    if (fCode == contentsBean.getValue()) { // 找到命令
                                                        String ctrlType = contentsBean.getCtrlType(); // 获取值
                                                        c.getQuickOperationConfigList().get(0).setValue(ctrlType); // 保存值

                                                        // Notify, persist with the plain-device tag, then
                                                        // stop.
                                                        receiveData.onSuccess(allDeviceList, i);
                                                        updateDBDeviceStatus(c, "普通设备48devSend");
                                                        return;
                                                    }
                                                }
                                                // No content matched the reported value. The scan
                                                // ends at this entry, and the bean keeps its old
                                                // state.
                                                return;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // No template means the report is dropped.
                                Log.i(TAG, "普通设备获取协议模板为空");
                            }
                        } catch (JSONException e) {
                            // Only the stack trace is printed; unlike the other overloads, the
                            // report is not logged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getProtocolFail() {
                        Log.i(TAG, "获取协议模板失败");
                    }
                });
            } else {
                // 更新列表里设备的快捷状态
                for (int i = allDeviceList.size() - 1; i >= 0; i--) {
                    // Plain JSON report, matched by devTid or subDevTid from the end of the list.
                    CommonDeviceBean c = allDeviceList.get(i);

                    if (TextUtils.equals(devTid, c.getDevTid())
                            || TextUtils.equals(subDevTid, c.getDevTid())) {
                        ArrayList<CommonDeviceBean.QuickOperationConfigBean> quickOperationConfigList = c.getQuickOperationConfigList();
                        if (quickOperationConfigList == null || quickOperationConfigList.isEmpty()) {
                            continue;
                        }
                        CommonDeviceBean.QuickOperationConfigBean quickOperationConfigBean = quickOperationConfigList.get(0);
                        if (quickOperationConfigBean != null) {
                            List<CommonDeviceBean.QuickOperationConfigBean.ContentsBean> contentsList = quickOperationConfigBean.getContents();
                            // Throws and aborts the method through the outer catch if the param is
                            // missing or not numeric.
                            int fCode = data.getInt(quickOperationConfigBean.getParam()); // 参数值
                            if (contentsList != null && !contentsList.isEmpty()) {
                                for (int k = contentsList.size() - 1; k >= 0; k--) {
                                    CommonDeviceBean.QuickOperationConfigBean.ContentsBean contentsBean = contentsList.get(k);
                                    if (fCode == contentsBean.getValue()) { // 找到命令
                                        String ctrlType = contentsBean.getCtrlType(); // 获取值
                                        c.getQuickOperationConfigList().get(0).setValue(ctrlType); // 保存值

                                        // Notify, persist, then stop after this single entry.
                                        receiveData.onSuccess(allDeviceList, i);
                                        updateDBDeviceStatus(c, "普通设备主控devSend");
                                        return;
                                    }
                                }
                                // An unmatched value ends the whole scan at the first matching
                                // device that has contents.
                                return;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed reports are swallowed here with a stack trace and no log line.
            e.printStackTrace();
        }
    }
}

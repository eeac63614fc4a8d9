/*
 * Models one device for display and control, filled field by field through getters and setters,
 * with two nested value types for the category name and the quick-control configuration. On top of
 * the raw fields, isSub decides whether the device hangs off a gateway. The Really getters and
 * getIdentity branch on that answer to pick either the gateway's id, key and online state or the
 * device's own. Those derived getters are marked serialize = false for fastjson, so writing an
 * instance to JSON emits the stored fields but not the computed ones. This class and its nested
 * classes are Serializable with a fixed version id of 1.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import android.text.TextUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device as the app shows and controls it: the cloud's device fields, its place (folder, sort), its quick-control config and what rules may use it for (condition, response).
 */
public class CommonDeviceBean implements Serializable {

    /**
     * An explicit id stops Java serialization from computing one from the class shape, so
     * compatible changes to the class do not by themselves break reading older serialized
     * instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The device's own id; for a sub-device this is the sub id, and getReallyDevTid returns
     * parentDevTid instead.
     */
    private String devTid;
    /**
     * The device's own key; getReallyCtrlKey prefers parentCtrlKey for a sub-device when that key
     * is non-empty.
     */
    private String ctrlKey;
    private String bindKey;
    private String mid;
    private String productPublicKey;
    private String name;
    private String deviceName;
    private CategoryNameBean categoryName;
    private String logo;
    /**
     * Raw online flag of this device alone; isReallyOnline also weighs the gateway's state for
     * sub-devices.
     */
    private boolean online;
    private String binType;
    private String binVersion;
    private String desc;
    /**
     * Compared case-sensitively against the texts SUB and YS_CAMERA by isSub and isYsDevice; any
     * other value, or null, matches neither.
     */
    private String devType;
    private String workModeType;
    private String folderId;
    private String folderName;
    private String ownerUid;
    private boolean granted;
    /**
     * Kept as fastjson's JSONObject; within this class only toString reads it.
     */
    private JSONObject params;
    /**
     * A non-empty value alone makes isSub true, whatever devType says.
     */
    private String parentDevTid;
    private String parentCtrlKey;
    /**
     * Boxed so it can be null; isReallyOnline treats null the same as true.
     */
    private Boolean parentOnline;
    /**
     * Null until set; the getter hands out the stored list itself, so changes made through it show
     * up in this bean.
     */
    private ArrayList<QuickOperationConfigBean> quickOperationConfigList;
    /**
     * Read through getResponse and getCondition rather than is-prefixed getters; both flags
     * default to false.
     */
    private boolean response;
    private boolean condition;
    private String robotSN;
    private String ssid;
    private String mac;
    /**
     * Boxed, so an unset sort order stays null instead of becoming 0.
     */
    private Integer deviceSort;
    /**
     * Primitive, so an absent code reads as 0.
     */
    private int bindResultCode;
    private String bindResultMsg;
    private String showType;
    private String androidH5Page;
    private String androidPageZipURL;

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public String getBindKey() {
        return bindKey;
    }

    public void setBindKey(String bindKey) {
        this.bindKey = bindKey;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getProductPublicKey() {
        return productPublicKey;
    }

    public void setProductPublicKey(String productPublicKey) {
        this.productPublicKey = productPublicKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public CategoryNameBean getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(CategoryNameBean categoryName) {
        this.categoryName = categoryName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getBinType() {
        return binType;
    }

    public void setBinType(String binType) {
        this.binType = binType;
    }

    public String getBinVersion() {
        return binVersion;
    }

    public void setBinVersion(String binVersion) {
        this.binVersion = binVersion;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getWorkModeType() {
        return workModeType;
    }

    public void setWorkModeType(String workModeType) {
        this.workModeType = workModeType;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public boolean isGranted() {
        return granted;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String getParentDevTid() {
        return parentDevTid;
    }

    public void setParentDevTid(String parentDevTid) {
        this.parentDevTid = parentDevTid;
    }

    public String getParentCtrlKey() {
        return parentCtrlKey;
    }

    public void setParentCtrlKey(String parentCtrlKey) {
        this.parentCtrlKey = parentCtrlKey;
    }

    public Boolean getParentOnline() {
        return parentOnline;
    }

    public void setParentOnline(Boolean parentOnline) {
        this.parentOnline = parentOnline;
    }

    public ArrayList<QuickOperationConfigBean> getQuickOperationConfigList() {
        return quickOperationConfigList;
    }

    public void setQuickOperationConfigList(ArrayList<QuickOperationConfigBean> quickOperationConfigList) {
        this.quickOperationConfigList = quickOperationConfigList;
    }

    public boolean getResponse() {
        return response;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    public boolean getCondition() {
        return condition;
    }

    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    public String getRobotSN() {
        return robotSN;
    }

    public void setRobotSN(String robotSN) {
        this.robotSN = robotSN;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getDeviceSort() {
        return deviceSort;
    }

    public void setDeviceSort(Integer deviceSort) {
        this.deviceSort = deviceSort;
    }

    public int getBindResultCode() {
        return bindResultCode;
    }

    public void setBindResultCode(int bindResultCode) {
        this.bindResultCode = bindResultCode;
    }

    public String getBindResultMsg() {
        return bindResultMsg;
    }

    public void setBindResultMsg(String bindResultMsg) {
        this.bindResultMsg = bindResultMsg;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getAndroidH5Page() {
        return androidH5Page;
    }

    public void setAndroidH5Page(String androidH5Page) {
        this.androidH5Page = androidH5Page;
    }

    public String getAndroidPageZipURL() {
        return androidPageZipURL;
    }

    public void setAndroidPageZipURL(String androidPageZipURL) {
        this.androidPageZipURL = androidPageZipURL;
    }

    /**
     * Leaves all fields at their Java defaults: null for objects and for the boxed parentOnline
     * and deviceSort, false for the booleans, 0 for bindResultCode.
     */
    public CommonDeviceBean() {
    }

    /**
     * An entry that only carries a name (e.g. a fixed row of a device list).
     */
    public CommonDeviceBean(String deviceName) {
        // Every other field stays at its default, so such an entry has no devTid, and isSub stays
        // false unless devType or parentDevTid is set later.
        this.deviceName = deviceName;
    }

    /**
     * A gateway's sub-device (devType SUB or a parent devTid).
     */
    @JSONField(serialize = false)
    public boolean isSub() {
        // Both checks are null-safe: equals is called on the constant, and TextUtils.isEmpty
        // treats null and empty text alike. For example, devType WIFI with parentDevTid gw1 counts
        // as a sub, and so does devType SUB with no parentDevTid.
        return "SUB".equals(devType) || !TextUtils.isEmpty(parentDevTid);
    }

    /**
     * The devTid that commands go to: a sub-device's gateway, otherwise the device itself.
     */
    @JSONField(serialize = false)
    public String getReallyDevTid() {
        // Because isSub can be true from devType alone, a SUB device without parentDevTid gets
        // null here rather than its own devTid.
        return isSub() ? parentDevTid : devTid;
    }

    /**
     * The sub-device's own devTid, null for other devices.
     */
    @JSONField(serialize = false)
    public String getReallySubDevTid() {
        // Paired with getReallyDevTid: for a sub with devTid d1 under gateway gw1, that method
        // returns gw1 and this one returns d1; for a plain device this returns null.
        return isSub() ? devTid : null;
    }

    /**
     * Uses the gateway's parentCtrlKey only for a sub-device whose parentCtrlKey is non-empty, and
     * falls back to the device's own ctrlKey otherwise; a sub with an empty parentCtrlKey and
     * ctrlKey k1 therefore yields k1. Like the other derived getters, it is kept out of fastjson
     * output.
     */
    @JSONField(serialize = false)
    public String getReallyCtrlKey() {
        return isSub() && !TextUtils.isEmpty(parentCtrlKey) ? parentCtrlKey : ctrlKey;
    }

    /**
     * A sub-device is reachable only while its gateway is online too.
     */
    @JSONField(serialize = false)
    public boolean isReallyOnline() {
        if (isSub()) {
            // The null test runs before unboxing, so a null parentOnline never throws. Online true
            // with parentOnline null gives true, and with parentOnline false gives false; online
            // false gives false whatever the gateway reports.
            return online && (parentOnline == null || parentOnline);
        }
        return online;
    }

    /**
     * True only when devType is exactly YS_CAMERA; a null devType gives false.
     */
    @JSONField(serialize = false)
    public boolean isYsDevice() {
        return "YS_CAMERA".equals(devType);
    }

    /**
     * Key of this device as a rule/scene target, e.g. "APPSEND-tid" or "APPSUBSEND-gatewayTid-tid";
     * position is not part of a device's key.
     */
    public String getIdentity(int position) {
        // String.format prints a null argument as null, so a SUB device with devTid d1 and no
        // parentDevTid gets APPSUBSEND-null-d1, and a plain device without a devTid gets
        // APPSEND-null.
        if (isSub()) {
            return String.format("%s-%s-%s", "APPSUBSEND", parentDevTid, devTid);
        }
        return String.format("%s-%s", "APPSEND", devTid);
    }

    @Override
    public String toString() {
        // Lists the stored fields only, not the derived Really values; the nested beans, the list
        // and params print through their own toString.
        return "CommonDeviceBean{" +
                "devTid='" + devTid + '\'' +
                ", ctrlKey='" + ctrlKey + '\'' +
                ", bindKey='" + bindKey + '\'' +
                ", mid='" + mid + '\'' +
                ", productPublicKey='" + productPublicKey + '\'' +
                ", name='" + name + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", categoryName=" + categoryName +
                ", logo='" + logo + '\'' +
                ", online=" + online +
                ", binType='" + binType + '\'' +
                ", binVersion='" + binVersion + '\'' +
                ", desc='" + desc + '\'' +
                ", devType='" + devType + '\'' +
                ", workModeType='" + workModeType + '\'' +
                ", folderId='" + folderId + '\'' +
                ", folderName='" + folderName + '\'' +
                ", ownerUid='" + ownerUid + '\'' +
                ", granted=" + granted +
                ", params=" + params +
                ", parentDevTid='" + parentDevTid + '\'' +
                ", parentCtrlKey='" + parentCtrlKey + '\'' +
                ", parentOnline=" + parentOnline +
                ", quickOperationConfigList=" + quickOperationConfigList +
                ", response=" + response +
                ", condition=" + condition +
                ", robotSN='" + robotSN + '\'' +
                ", ssid='" + ssid + '\'' +
                ", mac='" + mac + '\'' +
                ", deviceSort=" + deviceSort +
                ", bindResultCode=" + bindResultCode +
                ", bindResultMsg='" + bindResultMsg + '\'' +
                ", showType='" + showType + '\'' +
                ", androidH5Page='" + androidH5Page + '\'' +
                ", androidPageZipURL='" + androidPageZipURL + '\'' +
                '}';
    }

    /**
     * The product category's name per language.
     */
    public static class CategoryNameBean implements Serializable {

        /**
         * Same fixed serialization id as the outer class, which serializes this object along with
         * itself.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The field names keep the language_COUNTRY form, so the getters expose zh_CN and en_US;
         * either stays null when that language is absent.
         */
        private String zh_CN;
        private String en_US;

        public String getZh_CN() {
            return zh_CN;
        }

        public void setZh_CN(String zh_CN) {
            this.zh_CN = zh_CN;
        }

        public String getEn_US() {
            return en_US;
        }

        public void setEn_US(String en_US) {
            this.en_US = en_US;
        }

        @Override
        public String toString() {
            return "CategoryNameBean{" +
                    "zh_CN='" + zh_CN + '\'' +
                    ", en_US='" + en_US + '\'' +
                    '}';
        }

    }

    /**
     * How the device's quick control is shown and sent: command id, parameter and its values.
     */
    public static class QuickOperationConfigBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Primitive, so a missing command id reads as 0.
         */
        private int cmdId;
        private String functionType;
        private String param;
        private String showType;
        /**
         * Held as text here, while each ContentsBean value is an int.
         */
        private String value;
        /**
         * Null until set; each entry pairs a ctrlType with its numeric value.
         */
        private List<ContentsBean> contents;

        public int getCmdId() {
            return cmdId;
        }

        public void setCmdId(int cmdId) {
            this.cmdId = cmdId;
        }

        public String getFunctionType() {
            return functionType;
        }

        public void setFunctionType(String functionType) {
            this.functionType = functionType;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<ContentsBean> getContents() {
            return contents;
        }

        public void setContents(List<ContentsBean> contents) {
            this.contents = contents;
        }

        @Override
        public String toString() {
            // Prints the contents list through each ContentsBean's own toString.
            return "QuickOperationConfigBean{" +
                    "cmdId=" + cmdId +
                    ", functionType='" + functionType + '\'' +
                    ", param='" + param + '\'' +
                    ", showType='" + showType + '\'' +
                    ", value='" + value + '\'' +
                    ", contents=" + contents +
                    '}';
        }

        /**
         * One value of the quick control and the command it stands for (ON, OFF, STOP ...).
         */
        public static class ContentsBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String ctrlType;
            /**
             * The number that stands for this ctrlType; it reads as 0 when absent because it is
             * primitive.
             */
            private int value;

            public String getCtrlType() {
                return ctrlType;
            }

            public void setCtrlType(String ctrlType) {
                this.ctrlType = ctrlType;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            @Override
            public String toString() {
                return "ContentsBean{" +
                        "ctrlType='" + ctrlType + '\'' +
                        ", value=" + value +
                        '}';
            }

        }

    }

}

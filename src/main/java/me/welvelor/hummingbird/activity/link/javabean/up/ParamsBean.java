/*
 * Serializable set of parameters for one response task, with a getter and setter for each of its
 * ten fields. The six-argument constructor fills the device-command fields and leaves typeId,
 * time, sceneId and function null. The no-argument constructor leaves all ten null. data holds a
 * JSONObject from the same JSON library used elsewhere in the app.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 联动响应任务的参数。type 决定用到哪些字段：APPSEND/APPSUBSEND 用设备 tid、ctrlKey 和 data，
 * DALAYTIME 用 time，SCENETRIGGERSEND 用 sceneId，THIRD_SEND 用 function。
 */
public class ParamsBean implements Serializable {
    private static final long serialVersionUID = 5190613866311725410L;

    private String ctrlKey;
    private JSONObject data;
    private String describle;
    private String devTid;
    private String subDevTid;
    private String type;
    private String typeId;
    /**
     * Kept as a String, not a number, like every other field except data.
     */
    private String time;
    private String sceneId;
    private String function;

    public ParamsBean() {
    }

    /**
     * Order matters here. Five of the six parameters are Strings, so swapped arguments still
     * compile.
     */
    public ParamsBean(String ctrlKey, JSONObject data, String describle, String devTid, String subDevTid, String type) {
        this.ctrlKey = ctrlKey;
        this.data = data;
        this.describle = describle;
        this.devTid = devTid;
        this.subDevTid = subDevTid;
        this.type = type;
    }

    public String getCtrlKey() {
        return ctrlKey;
    }

    public void setCtrlKey(String ctrlKey) {
        this.ctrlKey = ctrlKey;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getDescrible() {
        return describle;
    }

    public void setDescrible(String describle) {
        this.describle = describle;
    }

    public String getDevTid() {
        return devTid;
    }

    public void setDevTid(String devTid) {
        this.devTid = devTid;
    }

    public String getSubDevTid() {
        return subDevTid;
    }

    public void setSubDevTid(String subDevTid) {
        this.subDevTid = subDevTid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}

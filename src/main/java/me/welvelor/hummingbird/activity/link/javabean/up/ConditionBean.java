/*
 * Holds one trigger condition of a linkage rule, and derives from devTid and subDevTid a condition
 * type, a click type and an identity key. gotByType classifies the condition and writes the result
 * back into the type field. gotIdentity calls it first and then formats the key from that same
 * field, so the two stay in step. getClickTypeBean builds its value lazily through gotClickType,
 * which stores the new object in clickTypeBean. Fields flagged serialize = false are kept in
 * memory and left out of fastjson output.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;

public class ConditionBean implements Serializable{
    private static final long serialVersionUID = 1398392970033512594L;

    private String subDevTid;

    private String devTid;

    @JSONField(serialize = false)
    private String triggerType;
    //操作码
    private String ctrlKey;

    private List<TriggerParamsBean> triggerParams;

    //触发条件描述
    private String conDesc;

    //type不需要上传服务器
    @JSONField(serialize = false)
    private String type;

    //点击类型
    @JSONField(serialize = false)
    private ClickTypeBean clickTypeBean;

    //点击位置
    @JSONField(serialize = false)
    private int clickPos = -1;

    /**
     * Defaults to "OR". It has no serialize = false flag, so fastjson writes it with the rest of
     * the condition.
     */
    private String relation = "OR";
    private CustomFieldsBean customFields;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getClickPos() {
        return clickPos;
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
    }

    public String getSubDevTid() {
        return subDevTid;
    }

    public void setSubDevTid(String subDevTid) {
        this.subDevTid = subDevTid;
    }

    public String getDevTid() {
        return devTid;
    }

    /**
     * Returns "" in place of a null devTid and leaves the field itself null.
     */
    public String gotSafeDevTid(){
        return devTid == null ? "" : devTid;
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

    public ClickTypeBean getClickTypeBean() {
        // When no click type has been set, gotClickType builds one from devTid and stores it, so
        // later calls return that same object.
        return clickTypeBean == null ? gotClickType() : clickTypeBean;
    }

    public void setClickTypeBean(ClickTypeBean clickTypeBean) {
        this.clickTypeBean = clickTypeBean;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getConDesc() {
        return conDesc;
    }

    public void setConDesc(String conDesc) {
        this.conDesc = conDesc;
    }

    public List<TriggerParamsBean> getTriggerParams() {
        return triggerParams;
    }

    public void setTriggerParams(List<TriggerParamsBean> triggerParams) {
        this.triggerParams = triggerParams;
    }

    public CustomFieldsBean getCustomFields() {
        return customFields;
    }

    public CustomFieldsBean gotSafeCustomFields() {
        // When the field is null this returns a fresh CustomFieldsBean without storing it, so
        // edits to that object are lost unless setCustomFields is called.
        return customFields == null ? new CustomFieldsBean() : customFields;
    }

    public void setCustomFields(CustomFieldsBean customFields) {
        this.customFields = customFields;
    }

    /**
     * Formats from the type field that gotByType has just rewritten. With devTid "a1" and no
     * subDevTid the key is "APPSEND-a1", and with subDevTid "s2" it is "APPSUBSEND-a1-s2". With
     * devTid null or "time" and postion 3 it is "CLOCKTIME-3". Any type outside the three cases
     * yields "".
     */
    public String gotIdentity(int postion) {
        String identity = "";
        switch (gotByType()) {
            case "APPSEND":
                identity = String.format("%s-%s", type, getDevTid());
                break;
            case "CLOCKTIME":
                identity = String.format("%s-%s", type, postion);
                break;
            case "APPSUBSEND":
                identity = String.format("%s-%s-%s", type, getDevTid(), getSubDevTid());
                break;
        }
        return identity;
    }

    //根据devTid和subDevTid判断条件类型
    public String gotByType() {
        // A null devTid counts as a clock-time condition, the same as the literal "time".
        if (devTid == null) {
            type =  "CLOCKTIME";
        } else {
            if (devTid.equals("time")) {
                type =  "CLOCKTIME";
            } else {
                // A non-empty subDevTid wins over devTid, so a sub-device condition becomes
                // APPSUBSEND.
                if(subDevTid != null && !subDevTid.isEmpty()){
                    type = "APPSUBSEND";
                } else if (devTid != null && !devTid.isEmpty()) {
                    type = "APPSEND";
                }
            }
        }
        // Returns "" rather than null when type was never set.
        return type == null ? "" : type;
    }

    public ClickTypeBean gotClickType() {
        // Each call replaces clickTypeBean with a new object. devTid "time" gives click type 4,
        // any other non-null devTid gives 3, and a null devTid leaves setType_click uncalled.
        clickTypeBean = new ClickTypeBean();
        if (devTid != null) {
            if (devTid.equals("time")) {
                clickTypeBean.setType_click(4);
            } else {
                clickTypeBean.setType_click(3);

            }
        }
        return clickTypeBean;
    }

}

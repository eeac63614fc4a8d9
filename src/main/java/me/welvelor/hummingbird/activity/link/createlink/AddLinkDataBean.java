/*
 * Holds the fields of a linkage rule being created: name, description, cron expression, condition
 * logic, rule type, time zone offset, conditions, tasks and push message. enabled is excluded from
 * fastjson output, so it only carries client-side state. The trigger type is derived, and both of
 * its getters look at the first condition when the list is non-empty, falling back to the stored
 * triggerType field otherwise.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;
import me.welvelor.hummingbird.activity.link.javabean.up.IftttTasksBean;
import me.welvelor.hummingbird.activity.link.javabean.up.PushMsgBean;

public class AddLinkDataBean {
    public String triggerType;
    /**
     * 表达式触发的cron表达式
     */
    private String cronExpr;
    /**
     * 联动描述
     */
    private String desc;
    /**
     * 联动名
     */
    private String ruleName;
    /**
     * 联动条件
     */
    private String conditionLogic = "OR";
    /**
     * 规则类型，默认 CUSTOM：自定义
     */
    private String iftttType = "CUSTOM";

    /**
     * Defaults to 480 (8 * 60); neither constructor changes it, only setTimeZoneOffset does.
     */
    private long timeZoneOffset = 8 * 60;
    /**
     * serialize = false affects only output, so JSON sent from this bean never carries enabled.
     */
    @JSONField(serialize = false)
    private boolean enabled;

    private List<ConditionBean> conditionList;
    private List<IftttTasksBean> iftttTasks;
    private PushMsgBean pushMsg;

    public AddLinkDataBean() {
    }

    /**
     * cronExpr, desc and triggerType stay null here, while conditionLogic and iftttType keep their
     * defaults.
     */
    public AddLinkDataBean(String ruleName, boolean enabled, List<ConditionBean> conditionList, List<IftttTasksBean> iftttTasks, PushMsgBean pushMsg) {
        this.ruleName = ruleName;
        this.enabled = enabled;
        this.conditionList = conditionList;
        this.iftttTasks = iftttTasks;
        this.pushMsg = pushMsg;
    }

    /**
     * conditionList and iftttTasks stay null, so both trigger type getters return the triggerType
     * field until the lists are set.
     */
    public AddLinkDataBean(String ruleName, boolean enabled, PushMsgBean pushMsg) {
        this.ruleName = ruleName;
        this.enabled = enabled;
        this.pushMsg = pushMsg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCronExpr() {
        return cronExpr;
    }

    public void setCronExpr(String cronExpr) {
        this.cronExpr = cronExpr;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * 触发方式
     */
    public String getTriggerType() {
        // When conditions exist, the first condition's trigger type wins over the field. For
        // example, after setTriggerType("SCHEDULER") with a first condition reporting "REPORT",
        // this returns "REPORT".
        return conditionList != null && !conditionList.isEmpty() ? conditionList.get(0).getTriggerType() : triggerType;
    }

    /**
     * Because it does not use the get prefix, bean serializers such as fastjson do not treat this
     * as a property.
     */
    public String gotTriggerType() {
        if (conditionList != null && !conditionList.isEmpty()) {
            String ctrkey = conditionList.get(0).getCtrlKey();
            if (ctrkey != null) {
                // A ctrlKey of "time" maps to "SCHEDULER", and any other non-null key maps to
                // "REPORT". A null key falls through to the stored field.
                return ctrkey.equals("time") ? "SCHEDULER" : "REPORT";
            }

        }
        return triggerType;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getConditionLogic() {
        return conditionLogic;
    }

    public void setConditionLogic(String conditionLogic) {
        this.conditionLogic = conditionLogic;
    }

    public String getIftttType() {
        return iftttType;
    }

    public void setIftttType(String iftttType) {
        this.iftttType = iftttType;
    }

    public long getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(long timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<ConditionBean> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<ConditionBean> conditionList) {
        this.conditionList = conditionList;
    }

    public List<IftttTasksBean> getIftttTasks() {
        return iftttTasks;
    }

    public void setIftttTasks(List<IftttTasksBean> iftttTasks) {
        this.iftttTasks = iftttTasks;
    }

    public PushMsgBean getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsgBean pushMsg) {
        this.pushMsg = pushMsg;
    }


}

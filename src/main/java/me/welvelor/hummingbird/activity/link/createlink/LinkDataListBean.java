/*
 * Serializable bean holding a stored link rule: its identifiers, name, types, condition logic,
 * push settings, cron schedule, time zone offset, ordering, timestamps, and its condition and task
 * lists. Apart from plain accessors, gotAddLinkDataBean copies the editable subset into a fresh
 * AddLinkDataBean so the rule can be sent back in the same shape the create screen builds.
 */
package me.welvelor.hummingbird.activity.link.createlink;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;
import me.welvelor.hummingbird.activity.link.javabean.up.IftttTasksBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ObjectIdBean;
import me.welvelor.hummingbird.activity.link.javabean.up.PushMsgBean;

public class LinkDataListBean implements Serializable{

    /**
     * A fixed value keeps serialized forms readable across builds as long as fields stay
     * compatible; changing it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 6493297209562310196L;

    /**
     * Identifier object kept on the bean but not copied by gotAddLinkDataBean.
     */
    private ObjectIdBean objectId;
    private String uid;
    private String pid;
    private String ruleId;
    private String ruleName;
    private String iftttType;
    private String triggerType;
    private String conditionLogic;
    private PushMsgBean pushMsg;
    private String cronExpr;
    /**
     * Primitive field, so it is 0 when never set.
     */
    private int timeZoneOffset;
    /**
     * setRing, undoRing, updateTime and smsPushMsg are typed Object, so any value is held as is
     * with no type checking.
     */
    private Object setRing;
    private Object undoRing;
    private String desc;
    /**
     * Sort position, defaulting to 0; not carried into AddLinkDataBean.
     */
    private int ruleSort;
    /**
     * Defaults to 0 when never set; not carried into AddLinkDataBean.
     */
    private long createTime;
    private Object updateTime;
    /**
     * Defaults to false when never set, which gotAddLinkDataBean then copies as disabled.
     */
    private boolean enabled;
    /**
     * Both lists stay null until set; gotAddLinkDataBean passes them on as they are, including
     * null.
     */
    private List<ConditionBean> conditionList;
    private List<IftttTasksBean> iftttTasks;
    private Object smsPushMsg;

    public ObjectIdBean getObjectId() {
        return objectId;
    }

    public void setObjectId(ObjectIdBean objectId) {
        this.objectId = objectId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getIftttType() {
        return iftttType;
    }

    public void setIftttType(String iftttType) {
        this.iftttType = iftttType;
    }

    public String getTriggerType() {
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

    public PushMsgBean getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsgBean pushMsg) {
        this.pushMsg = pushMsg;
    }

    public Object getSmsPushMsg() {
        return smsPushMsg;
    }

    public void setSmsPushMsg(Object smsPushMsg) {
        this.smsPushMsg = smsPushMsg;
    }

    public String getCronExpr() {
        return cronExpr;
    }

    public void setCronExpr(String cronExpr) {
        this.cronExpr = cronExpr;
    }

    public int getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }

    public Object getSetRing() {
        return setRing;
    }

    public void setSetRing(Object setRing) {
        this.setRing = setRing;
    }

    public Object getUndoRing() {
        return undoRing;
    }

    public void setUndoRing(Object undoRing) {
        this.undoRing = undoRing;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getRuleSort() {
        return ruleSort;
    }

    public void setRuleSort(int ruleSort) {
        this.ruleSort = ruleSort;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public Object getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Object updateTime) {
        this.updateTime = updateTime;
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

    /**
     * Copies 11 fields: rule name, trigger type, condition logic, type, time zone offset, enabled,
     * description, cron expression, both lists and push settings. It leaves out the ids, ruleSort,
     * the timestamps, the ring objects and smsPushMsg. The lists and push object are passed to the
     * setters without copying here.
     */
    public AddLinkDataBean gotAddLinkDataBean() {
        // Built with the no-argument constructor and filled through setters, unlike the
        // three-argument constructor used by the create form.
        AddLinkDataBean addLinkDataBean = new AddLinkDataBean();
        addLinkDataBean.setRuleName(ruleName);
        addLinkDataBean.setTriggerType(triggerType);
        addLinkDataBean.setConditionLogic(conditionLogic);
        addLinkDataBean.setIftttType(iftttType);
        addLinkDataBean.setTimeZoneOffset(timeZoneOffset);
        addLinkDataBean.setEnabled(enabled);
        addLinkDataBean.setDesc(desc);
        addLinkDataBean.setCronExpr(cronExpr);
        addLinkDataBean.setConditionList(conditionList);
        addLinkDataBean.setIftttTasks(iftttTasks);
        addLinkDataBean.setPushMsg(pushMsg);
        return addLinkDataBean;
    }
}

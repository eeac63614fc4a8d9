/*
 * Holds one automation rule: a name, one ConditionBean, a list of IftttTasksBean tasks, push
 * settings, a cron expression, and device fields that default to "time". toJson hands the whole
 * object to Gson. Gson reads fields rather than accessors, so keys come out as condition and
 * iftttTasks even though the accessors are named getConditionBean and getIftttTasksBean.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;
import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;

public class DataIFTTTBean implements Serializable {
    private static final long serialVersionUID = -1010950082238992238L;
    private String ruleName;

    private ConditionBean condition;

    /**
     * Starts at 8 * 60 = 480. setTimeZoneOffset replaces it with any long.
     */
    private long timeZoneOffset = 8 * 60;   //时区

    private LinkNewBean linkNewBean;

    //业务规则使能字段
    private boolean enabled;

    private ClickTypeBean clickTypeBean;

    /**
     * Defaults to "CUSTOM" until setIftttType replaces it.
     */
    private String iftttType = "CUSTOM";
    //APP固定传time 若是联动设备则为设备
    private String devTid = "time";

    // APP固定传time 若是联动设备则为设备的控制key
    private String ctrlKey = "time";

    /**
     * Null by default. With Gson's default settings, null fields are dropped from toJson output,
     * so an unset subDevTid sends no key.
     */
    private String subDevTid;

    private String cronExpr; //业务规则定时时间表达式

    private List<CustomParamBean> customParam;

    private String desc; // 规则描述信息

    //执行的任务
    private List<IftttTasksBean> iftttTasks;

    // APP推送
    private PushMsgBean pushMsg;
    //模板消息推送
    @JSONField(serialize = false)
    private SmsPushMsg smsPushMsg;


    /**
     * Keeps every default: iftttType "CUSTOM", devTid and ctrlKey "time", offset 480, enabled
     * false.
     */
    public DataIFTTTBean() {

    }

    /**
     * Stores the given LinkNewBean by reference. All other fields keep their defaults.
     */
    public DataIFTTTBean(LinkNewBean linkNewBean) {
        this.linkNewBean = linkNewBean;
    }

    public LinkNewBean getLinkNewBean() {
        return linkNewBean;
    }

    public List<CustomParamBean> getCustomParam() {
        return customParam;
    }

    public void setCustomParam(List<CustomParamBean> customParam) {
        this.customParam = customParam;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLinkNewBean(LinkNewBean linkNewBean) {
        this.linkNewBean = linkNewBean;
    }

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

    public String getSubDevTid() {
        return subDevTid;
    }

    public void setSubDevTid(String subDevTid) {
        this.subDevTid = subDevTid;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * The backing field is named condition, and Gson's toJson writes it under that name, not
     * conditionBean.
     */
    public ConditionBean getConditionBean() {
        return condition;
    }

    public ClickTypeBean getClickTypeBean() {
        return clickTypeBean;
    }

    public void setClickTypeBean(ClickTypeBean clickTypeBean) {
        this.clickTypeBean = clickTypeBean;
    }

    public void setConditionBean(ConditionBean conditionBean) {
        this.condition = conditionBean;
    }


    /**
     * The backing field is named iftttTasks, and that name, not the accessor's, becomes the key in
     * toJson output.
     */
    public List<IftttTasksBean> getIftttTasksBean() {
        return iftttTasks;
    }

    public void setIftttTasksBean(List<IftttTasksBean> iftttTasksBean) {
        this.iftttTasks = iftttTasksBean;
    }

    public PushMsgBean getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsgBean pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public SmsPushMsg getSmsPushMsg() {
        return smsPushMsg;
    }

    public void setSmsPushMsg(SmsPushMsg smsPushMsg) {
        this.smsPushMsg = smsPushMsg;
    }


    public String getIftttType() {
        return iftttType;
    }

    public void setIftttType(String iftttType) {
        this.iftttType = iftttType;
    }


    public String getCronExpr() {
        return cronExpr;
    }

    public void setCronExpr(String cronExpr) {
        this.cronExpr = cronExpr;
    }

    public long getTimeZoneOffset() {
        return timeZoneOffset;
    }

    public void setTimeZoneOffset(long timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }


    public String toJson(){
        // Builds a new Gson on each call. Static fields such as serialVersionUID are skipped, and
        // every non-null instance field is written, including linkNewBean and clickTypeBean.
        return new Gson().toJson(this);
    }
}

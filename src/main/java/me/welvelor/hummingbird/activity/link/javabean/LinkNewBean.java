/*
 * Stores one linkage rule's data together with the state a list row or editing screen needs. The
 * rule data covers device ids, rule id and name, condition, task list, push and SMS messages,
 * enabled flag and timestamps. The row state covers update_type, check_type, describe, cron,
 * type_change, and the click and content types. Constructors fill only the fields for one use and
 * leave the rest at their defaults. getDataIFTTTBean turns the rule fields into a new
 * DataIFTTTBean, and click_type maps devTid to a ClickTypeBean constant.
 */
package me.welvelor.hummingbird.activity.link.javabean;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

import java.io.Serializable;
import java.util.List;

import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;
import me.welvelor.hummingbird.activity.link.javabean.up.DataIFTTTBean;
import me.welvelor.hummingbird.activity.link.javabean.up.IftttTasksBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ObjectIdBean;
import me.welvelor.hummingbird.activity.link.javabean.up.PushMsgBean;
import me.welvelor.hummingbird.activity.link.javabean.up.SmsPushMsg;
import me.welvelor.hummingbird.activity.scene.bean.SceneBean;

/**
 * 这里对source源数据进行了封装
 */

public class LinkNewBean implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -4189904921600464852L;
    /**
     * Several constants share values. TYPE_HEADER and TYPE_UNCHECKED are both 0, and TYPE_CONTENT
     * and TYPE_CHECKED are both 1. TYPE_INIT and TYPE_HEDAER equal TitleChangeBean's
     * TYPE_SHOW_NEXT and TYPE_HIDE_NEXT (34 and 35), so a bare int cannot tell which set it came
     * from.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_HEDAER = 35;//显示下一步
    public static final int TYPE_INIT = 34;//随意的初始状态
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_CONTENT_LIST = 36;
    public static final int TYPE_FOOTER = 37;
    public static final int TYPE_CHECKED = 1;//判断是否需要选中
    public static final int TYPE_UNCHECKED = 0;//判断是否需要选中
    /**
     * Public and starts at TYPE_INIT; it can be read directly or through getUpdate_type.
     */
    public int update_type = TYPE_INIT;//数据更新来控制编辑的页面
    /**
     * Both message beans start as new objects, so a fresh LinkNewBean holds null for them only if
     * a setter passes null.
     */
    private PushMsgBean pushMsg = new PushMsgBean();
    private SmsPushMsg smsPushMsg = new SmsPushMsg();
    //***********复杂对象************
    private ObjectIdBean objectId;
    private ConditionBean condition;
    private List<IftttTasksBean> iftttTasks;
    private DataIFTTTBean dataIFTTTBean;
    private SceneBean sceneBean;
    private CommonDeviceBean deviceBean;
    private ClickTypeBean clickTypeBean;
    /**
     * ContentBean here is an inner, non-static class, so creating one needs an enclosing
     * LinkNewBean, as in bean.new ContentBean(type).
     */
    private ContentBean contentBean;//内容类型对应的

    /**********************内容类型专用*****************************/
    //下拉刷新的时候  需要改变的内容
    private int type_change;
    //下拉刷新的时候  需要改变cron
    private String cron;

    //时间设置
    private long settingMills;
    //描述
    private String describe = "重复\n从不";
    /**********************添加选择使用,以及header类型使用*****************************/
    private int check_type = TYPE_UNCHECKED;//选中类型判断  0代表没有选中   1代表选中


    /***********************基本内容***********************/
    private String devTid;
    private String ctrlKey;
    private String subDevTid;
    private String uid;
    private String pid;
    private String ruleId;
    private String ruleName;
    /**
     * Typed as Object, so callers must cast it or call toString to use it.
     */
    private Object desc;
    private String iftttType;//新版本IFTTT 不用
    private String cronExpr;//新版本IFTTT 不用
    private int timeZoneOffset;//新版本IFTTT 不用
    private Object setRing;//新版本IFTTT 不用
    private Object undoRing;//新版本IFTTT 不用
    private long createTime;
    private long updateTime;
    private boolean enabled;

    public LinkNewBean() {
    }

    /**
     * Sets only check_type, for example TYPE_CHECKED to start a row selected.
     */
    public LinkNewBean(int check_type) {
        this.check_type = check_type;
    }

    /**
     * Builds a row for a picked device and its click type; describe keeps its default.
     */
    public LinkNewBean(CommonDeviceBean deviceBean, ClickTypeBean clickTypeBean) {
        this.deviceBean = deviceBean;
        this.clickTypeBean = clickTypeBean;
    }

    /**
     * Overrides the default two-line describe text; type_change stays 0 and cron stays null.
     */
    public LinkNewBean(String describe) {
        this.describe = describe;
    }

    public LinkNewBean(String describe, int type_change) {
        this.describe = describe;
        this.type_change = type_change;
    }

    public LinkNewBean(String describe, String cron, int type_change) {
        this.describe = describe;
        this.cron = cron;
        this.type_change = type_change;
    }

    public LinkNewBean(String describe, ClickTypeBean clickTypeBean) {
        this.describe = describe;
        this.clickTypeBean = clickTypeBean;
    }

    public LinkNewBean(String describe, SceneBean sceneBean, CommonDeviceBean deviceBean, ClickTypeBean clickTypeBean) {
        this.describe = describe;
        this.sceneBean = sceneBean;
        this.deviceBean = deviceBean;
        this.clickTypeBean = clickTypeBean;
    }

    /**
     * Like the other partial constructors, this leaves check_type unselected and update_type at
     * TYPE_INIT.
     */
    public LinkNewBean(ClickTypeBean clickTypeBean) {
        this.clickTypeBean = clickTypeBean;
    }

    public LinkNewBean(SceneBean sceneBean, ClickTypeBean clickTypeBean) {
        this.sceneBean = sceneBean;
        this.clickTypeBean = clickTypeBean;
    }

    public int getUpdate_type() {
        return update_type;
    }

    /**
     * Stores any int; nothing here checks it against the TYPE_ constants.
     */
    public void setUpdate_type(int update_type) {
        this.update_type = update_type;
    }

    public ClickTypeBean getClickTypeBean() {
        return clickTypeBean;
    }

    public void setClickTypeBean(ClickTypeBean clickTypeBean) {
        this.clickTypeBean = clickTypeBean;
    }

    public SceneBean getSceneBean() {
        return sceneBean;
    }

    public void setSceneBean(SceneBean sceneBean) {
        this.sceneBean = sceneBean;
    }

    public CommonDeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setDeviceBean(CommonDeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }

    /**
     * Returns TYPE_TIME_SETTING when devTid is exactly "time" and TYPE_DEVICE for every other
     * value. devTid must be set first, since equals is called on it and a null devTid throws
     * NullPointerException.
     */
    public int click_type() {
        if (getDevTid().equals("time")) {
            return ClickTypeBean.TYPE_TIME_SETTING;
        } else {
            return ClickTypeBean.TYPE_DEVICE;
        }
    }

    public DataIFTTTBean getDataIFTTTBean() {
        // Builds a new DataIFTTTBean on each call by passing over the device ids, rule name,
        // condition, tasks, both message beans and the enabled flag.
        DataIFTTTBean iftttBean = new DataIFTTTBean();
        iftttBean.setDevTid(this.devTid);
        iftttBean.setCtrlKey(this.ctrlKey);
        iftttBean.setSubDevTid(this.subDevTid);
        iftttBean.setRuleName(this.ruleName);
        iftttBean.setConditionBean(this.condition);
        iftttBean.setIftttTasksBean(this.iftttTasks);
        // Reads the fields directly, so a pushMsg or smsPushMsg set to null reaches the new bean
        // as null, not as the empty bean the getters would give.
        iftttBean.setPushMsg(this.pushMsg);
        iftttBean.setSmsPushMsg(this.smsPushMsg);
        //其他内容按照默认
        iftttBean.setIftttType("CUSTOM");
        iftttBean.setTimeZoneOffset(480);
        iftttBean.setEnabled(this.enabled);
        return iftttBean;
    }

    public void setDataIFTTTBean(DataIFTTTBean dataIFTTTBean) {
        this.dataIFTTTBean = dataIFTTTBean;
    }

    public ObjectIdBean getObjectId() {
        return objectId;
    }

    public void setObjectId(ObjectIdBean objectId) {
        this.objectId = objectId;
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

    public ConditionBean getCondition() {
        return condition;
    }

    public void setCondition(ConditionBean condition) {
        this.condition = condition;
    }

    public PushMsgBean getPushMsg() {
        // A null field yields a new empty PushMsgBean that is not stored, so this bean does not
        // keep edits made to that returned object.
        return pushMsg == null ? new PushMsgBean() : pushMsg;
    }

    public void setPushMsg(PushMsgBean pushMsg) {
        this.pushMsg = pushMsg;
    }

    public SmsPushMsg getSmsPushMsg() {
        // Same fallback as getPushMsg: a null field yields a new SmsPushMsg that is not stored
        // back.
        return smsPushMsg == null ? new SmsPushMsg() : smsPushMsg;
    }

    public void setSmsPushMsg(SmsPushMsg smsPushMsg) {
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

    public Object getDesc() {
        return desc;
    }

    public void setDesc(Object desc) {
        this.desc = desc;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<IftttTasksBean> getIftttTasks() {
        return iftttTasks;
    }

    public void setIftttTasks(List<IftttTasksBean> iftttTasks) {
        this.iftttTasks = iftttTasks;
    }

    /**
     * TYPE_CHECKED (1) marks a selected row, and TYPE_UNCHECKED (0), the default, marks an
     * unselected one.
     */
    public int getCheck_type() {
        return check_type;
    }

    public void setCheck_type(int check_type) {
        this.check_type = check_type;
    }

    /**
     * Holds a time in milliseconds; nothing here converts or checks it.
     */
    public long getSettingMills() {
        return settingMills;
    }

    public void setSettingMills(long settingMills) {
        this.settingMills = settingMills;
    }

    public ContentBean getContentBean() {
        return contentBean;
    }

    public void setContentBean(ContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public int getType_change() {
        return type_change;
    }

    public void setType_change(int type_change) {
        this.type_change = type_change;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Has the same four CLICK_ values as SpringBean.ContentBean, but they do not line up with
     * ClickTypeBean numbering. For example, CLICK_SCENE is 4 where ClickTypeBean.TYPE_SCENER is 2.
     */
    public class ContentBean implements Serializable {
        private static final long serialVersionUID = 8276355014085248190L;
        public static final int CLICK_TIME_SETTING = 1;
        public static final int CLICK_TIME_AFTER = 2;
        public static final int CLICK_DEVICE = 3;
        public static final int CLICK_SCENE = 4;
        private int type_click;

        public ContentBean(int type_click) {
            this.type_click = type_click;
        }

        public int getType_click() {
            return type_click;
        }

        public void setType_click(int type_click) {
            this.type_click = type_click;
        }
    }


}

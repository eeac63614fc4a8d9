/*
 * Describes one linkage action: a type string, a description, parameter and custom-parameter
 * lists, and optional click-type and IFTTT task data. click_type maps the type string to a
 * ClickTypeBean constant. gotIdentity builds a key from the type and the first paramsBean entry,
 * or from a list position for delays. Both methods switch on type, which several constructors
 * leave null, so type must be set before either runs.
 */
package me.welvelor.hummingbird.activity.link.javabean;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.activity.link.javabean.up.CustomParamBean;
import me.welvelor.hummingbird.activity.link.javabean.up.IftttTasksBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ParamsBean;

public class SbSbBean implements Serializable {

    private static final long serialVersionUID = -6128631123553769870L;
    /**
     * desc : 执行延时5秒
     * type : DALAYTIME
     * paramsBean : [{"time":5}]
     */
    private String type;
    private String desc;
    private List<ParamsBean> paramsBean;
    private List<CustomParamBean> customParam;
    private ClickTypeBean clickTypeBean;
    private IftttTasksBean iftttTasksBean;

    /**
     * Stays -1 unless the six-argument constructor or setClickPos supplies a position.
     */
    private int clickPos = -1;

    public IftttTasksBean getIftttTasksBean() {
        return iftttTasksBean;
    }

    public void setIftttTasksBean(IftttTasksBean iftttTasksBean) {
        this.iftttTasksBean = iftttTasksBean;
    }

    /**
     * APPSEND and APPSUBSEND both map to TYPE_DEVICE, and unlisted types map to INVALID. A null
     * type throws NullPointerException, because a String switch cannot take null.
     */
    public int click_type() {
        switch (type) {
            case "SCENETRIGGERSEND":

                return ClickTypeBean.TYPE_SCENER;
            case "APPSEND":

                return ClickTypeBean.TYPE_DEVICE;
            case "DALAYTIME":
                return ClickTypeBean.TYPE_AFTER;
            case "CLOCKTIME":
                return ClickTypeBean.TYPE_TIME_SETTING;
            case "THIRD_SEND":
                return ClickTypeBean.TYPE_YSDEVICE;
            case "APPSUBSEND":
                return ClickTypeBean.TYPE_DEVICE;
            default:
                return ClickTypeBean.INVALID;

        }
    }

    public int getClickPos() {
        return clickPos;
    }

    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
    }

    public SbSbBean() {
    }

    public SbSbBean(String type, String desc, List<ParamsBean> paramsBean) {
        this.type = type;
        this.desc = desc;
        this.paramsBean = paramsBean;
    }

    public SbSbBean(String type, String desc, List<ParamsBean> paramsBean
            , List<CustomParamBean> customParam, ClickTypeBean clickTypeBean) {
        this.type = type;
        this.desc = desc;
        this.paramsBean = paramsBean;
        this.customParam = customParam;
        this.clickTypeBean = clickTypeBean;
    }

    public SbSbBean(String type, String desc, ClickTypeBean clickTypeBean
            , List<ParamsBean> paramsBean, List<CustomParamBean> customParam, int clickpos) {
        this.type = type;
        this.desc = desc;
        this.clickTypeBean = clickTypeBean;
        this.paramsBean = paramsBean;
        this.customParam = customParam;
        this.clickPos = clickpos;
    }

    public SbSbBean(String type, String desc, ClickTypeBean clickTypeBean, IftttTasksBean iftttTasksBean) {
        this.type = type;
        this.desc = desc;
        this.clickTypeBean = clickTypeBean;
        this.iftttTasksBean = iftttTasksBean;
    }


    /**
     * Leaves type null, as do the single-list constructor and the three-argument constructor that
     * chains here.
     */
    public SbSbBean(String desc, List<ParamsBean> paramsBean) {
        this.desc = desc;
        this.paramsBean = paramsBean;
    }

    public SbSbBean(List<ParamsBean> paramsBean) {
        this.paramsBean = paramsBean;
    }

    /**
     * Returns "<type>-<id>". Example: type "APPSEND" with devTid "abc" gives "APPSEND-abc", and
     * APPSUBSEND adds the sub-device id, as in "APPSUBSEND-abc-s1". Every case except DALAYTIME
     * reads paramsBean.get(0), so that list must be non-empty.
     */
    public String gotIdentity(int postion) {
        String identidfy;
        switch (type) {
            case "SCENETRIGGERSEND":
                identidfy = String.format("%s-%s", type, paramsBean.get(0).getSceneId());
                return identidfy;
            case "APPSEND":
                identidfy = String.format("%s-%s", type, paramsBean.get(0).getDevTid());
                break;
            case "APPSUBSEND":
                identidfy = String.format("%s-%s-%s", type, paramsBean.get(0).getDevTid()
                        , paramsBean.get(0).getSubDevTid());
                break;
            // A delay has no device or scene id, so the caller's position is the key; for example,
            // position 3 gives "DALAYTIME-3".
            case "DALAYTIME":
                identidfy = String.format("%s-%s", type, postion);
                return identidfy;
            case "THIRD_SEND":
                identidfy = String.format("%s-%s", type, paramsBean.get(0).getDevTid());
                return identidfy;
            // CLOCKTIME maps to a click type above but has no case here, so it ends up in this
            // throw along with any unknown type.
            default:
                throw new IllegalStateException(this.type + " is not defined");
        }
        return identidfy;
    }

    public SbSbBean(String desc, List<ParamsBean> paramsBean, ClickTypeBean clickTypeBean) {
        this(desc, paramsBean);
        this.clickTypeBean = clickTypeBean;
    }

    public SbSbBean(String type, String desc, List<ParamsBean> paramsBean, ClickTypeBean clickTypeBean) {
        this(type, desc, paramsBean);
        this.clickTypeBean = clickTypeBean;
    }

    /**
     * Returns a new empty list without storing it when customParam is null, so items added to that
     * returned list are lost.
     */
    public List<CustomParamBean> getCustomParam() {
        return customParam == null ? new ArrayList<CustomParamBean>() : customParam;
    }

    public void setCustomParam(List<CustomParamBean> customParam) {
        this.customParam = customParam;
    }

    public ClickTypeBean getClickTypeBean() {
        return clickTypeBean;
    }

    /**
     * Falls back to a new ClickTypeBean(INVALID) that is not stored. Because the name does not
     * start with "get", fastjson in toString does not write it out as a property.
     */
    public ClickTypeBean gotClickTypeBean() {
        return clickTypeBean == null ? new ClickTypeBean(ClickTypeBean.INVALID) : clickTypeBean;
    }


    public void setClickTypeBean(ClickTypeBean clickTypeBean) {
        this.clickTypeBean = clickTypeBean;
    }

    public String getAfterTime() {
        return StringUtils.getSingleNum(desc);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<ParamsBean> getParamsBean() {
        return paramsBean;
    }

    public void setParamsBean(List<ParamsBean> paramsBean) {
        this.paramsBean = paramsBean;
    }

    /**
     * Serializes this action with fastjson through its getters.
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}

/*
 * Holds either a ConditionBean or a LinkNewBean. Each one-argument constructor fills one field and
 * leaves the other null, and the no-argument constructor leaves both null, so a reader should
 * null-check the getter it uses.
 */
package me.welvelor.hummingbird.activity.link.eventbean;

import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;
import me.welvelor.hummingbird.activity.link.javabean.up.ConditionBean;

public class EventFreshLinkTabBean {

    /**
     * Null unless set by the LinkNewBean constructor or by its setter.
     */
    private LinkNewBean linkNewBean;
    private ConditionBean conditionBean;

    public EventFreshLinkTabBean(ConditionBean conditionBean) {
        this.conditionBean = conditionBean;
    }

    public EventFreshLinkTabBean() {
    }

    public EventFreshLinkTabBean(LinkNewBean linkNewBean) {
        this.linkNewBean = linkNewBean;
    }

    public ConditionBean getConditionBean() {
        return conditionBean;
    }

    public void setConditionBean(ConditionBean conditionBean) {
        this.conditionBean = conditionBean;
    }

    public LinkNewBean getLinkNewBean() {
        return linkNewBean;
    }

    public void setLinkNewBean(LinkNewBean linkNewBean) {
        this.linkNewBean = linkNewBean;
    }
}

/*
 * Wraps a single LinkNewBean, which stays null when the no-argument constructor is used and no
 * setter call follows.
 */
package me.welvelor.hummingbird.activity.link.eventbean;

import me.welvelor.hummingbird.activity.link.javabean.LinkNewBean;

public class EventLinkBean {

    public EventLinkBean() {
    }

    public EventLinkBean(LinkNewBean linkNewBean) {
        this.linkNewBean = linkNewBean;
    }

    private LinkNewBean linkNewBean;

    public LinkNewBean getLinkNewBean() {
        return linkNewBean;
    }

    public void setLinkNewBean(LinkNewBean linkNewBean) {
        this.linkNewBean = linkNewBean;
    }
}

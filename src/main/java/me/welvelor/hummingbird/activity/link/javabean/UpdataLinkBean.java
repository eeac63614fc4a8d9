/*
 * Wraps a single LinkNewBean, which stays null when the no-argument constructor is used.
 */
package me.welvelor.hummingbird.activity.link.javabean;

public class UpdataLinkBean {
    private LinkNewBean linkNewBean;

    public UpdataLinkBean() {
    }

    public UpdataLinkBean( LinkNewBean linkNewBean) {
        this.linkNewBean = linkNewBean;

    }

    public LinkNewBean getLinkNewBean() {
        return linkNewBean;
    }

    public void setLinkNewBean(LinkNewBean linkNewBean) {
        this.linkNewBean = linkNewBean;
    }
}

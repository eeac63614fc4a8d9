/*
 * Makes a row for a sectioned list built on the adapter library's SectionEntity. Header rows carry
 * a title string and optionally a LinkTitleBean, and content rows wrap one LinkAddBean.
 */
package me.welvelor.hummingbird.activity.link.javabean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class LinkAddEntity extends SectionEntity<LinkAddBean> {

    //header的类型
    private LinkTitleBean titleBean;

    public LinkAddEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * titleBean stays null for content rows built here.
     */
    public LinkAddEntity(LinkAddBean linkAddBean) {
        super(linkAddBean);
    }
    public LinkAddEntity(boolean isHeader, String header,LinkTitleBean titleBean) {
        super(isHeader, header);
        this.titleBean = titleBean;
    }

    public LinkTitleBean getTitleBean() {
        return titleBean;
    }

    public void setTitleBean(LinkTitleBean titleBean) {
        this.titleBean = titleBean;
    }
}

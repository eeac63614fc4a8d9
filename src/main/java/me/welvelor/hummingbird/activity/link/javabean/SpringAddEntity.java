/*
 * A section-list row that is either a header with text and an optional LinkTitleBean, or an item
 * wrapping a CommonDeviceBean.
 */
package me.welvelor.hummingbird.activity.link.javabean;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;

public class SpringAddEntity extends SectionEntity<CommonDeviceBean> {
    private LinkTitleBean titleBean;

    public SpringAddEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SpringAddEntity(CommonDeviceBean springAddBean) {
        super(springAddBean);
    }

    /**
     * Header rows only; titleBean stays null for rows made with the two-argument header
     * constructor or the item constructor.
     */
    public SpringAddEntity(boolean isHeader, String header, LinkTitleBean titleBean) {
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

/*
 * Item for a group header in a mixed list. isTitle marks the item as a header and notice holds its
 * text; both are set in the constructor and can be changed later.
 */
package me.welvelor.hummingbird.activity.link.javabean;

/**
 * 分组头部：notice 是头部显示的标题，如 "触发条件"。
 */
public class LinkTitleBean {

    private boolean isTitle;
    private String notice;

    public LinkTitleBean(boolean isTitle, String notice) {
        this.isTitle = isTitle;
        this.notice = notice;
    }

    public boolean isTitle() {
        return isTitle;
    }

    /**
     * Despite its name, setTitle changes the header flag, not the text; the text goes through
     * setNotice.
     */
    public void setTitle(boolean title) {
        isTitle = title;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}

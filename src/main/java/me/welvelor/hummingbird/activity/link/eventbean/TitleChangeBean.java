/*
 * Carries a single int telling the title whether to show its next step, using TYPE_SHOW_NEXT or
 * TYPE_HIDE_NEXT.
 */
package me.welvelor.hummingbird.activity.link.eventbean;

/**
 * 主要负责在click的事件中   如果不是首页的view  就让标题下一步show出来
 * 首页view 就让标题下一步不显示
 */

public class TitleChangeBean {
    public static final int TYPE_SHOW_NEXT = 34;//显示下一步
    public static final int TYPE_HIDE_NEXT = 35;//不显示下一步
    private int type_title;
    /**
     * Leaves type_title at 0, which matches neither constant.
     */
    public TitleChangeBean() {
    }
    public TitleChangeBean(int type_title) {
        this.type_title = type_title;
    }
    public int getType_title() {
        return type_title;
    }
    public void setType_title(int type_title) {
        this.type_title = type_title;
    }
}

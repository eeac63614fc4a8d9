/*
 * Carries the display state of one item in a pull-to-refresh list. It holds a description text, a
 * change type and cron string applied on refresh, a time in milliseconds, and the click type and
 * content type that say what a tap on the item means. It has the same content fields as
 * LinkNewBean, but as a standalone value with a static nested ContentBean.
 */
package me.welvelor.hummingbird.activity.link.eventbean;

import me.welvelor.hummingbird.activity.link.javabean.ClickTypeBean;

/**
 * 首页用于下拉刷新的bean类
 */

public class SpringBean  {
    public static final int TYPE_HEADER = 0;//header类型
    public static final int TYPE_CONTENT = 1;//内容类型
    //描述
    private String describe = "重复\n从不";
    //下拉刷新的时候  需要改变的内容
    private int type_change;
    //下拉刷新的时候  需要改变cron
    private String cron;
    //时间设置
    private long settingMills;
    /**
     * Null until setClickTypeBean is called; no constructor fills it.
     */
    private ClickTypeBean clickTypeBean;
    private ContentBean contentBean;//内容类型对应的
    /**
     * Keeps the default two-line describe text, with type_change at 0 and cron null.
     */
    public SpringBean() {
    }

    public SpringBean(String describe) {
        this.describe = describe;
    }

    public SpringBean(String describe, int type_change) {
        this.describe = describe;
        this.type_change = type_change;
    }

    public SpringBean(String describe, String cron, int type_change) {
        this.describe = describe;
        this.cron = cron;
        this.type_change = type_change;
    }

    public ClickTypeBean getClickTypeBean() {
        return clickTypeBean;
    }

    public void setClickTypeBean(ClickTypeBean clickTypeBean) {
        this.clickTypeBean = clickTypeBean;
    }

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
     * Its CLICK_ numbers do not match ClickTypeBean's TYPE_ numbers for the same words. For
     * example, CLICK_TIME_SETTING is 1 while TYPE_TIME_SETTING is 4, so the two sets cannot be
     * swapped.
     */
    public static class ContentBean {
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

/*
 * Holds a text label and a click kind chosen from the three type_ constants.
 */
package me.welvelor.hummingbird.activity.link.javabean;

public class RespondBean {
    private String content;
    //执行
    public static final int type_after = 0;
    //场景
    public static final int type_scence = 1;
    //设备
    public static final int type_device = 2;
    /**
     * The no-arg and one-argument constructors leave this at 0, which is the same value as
     * type_after.
     */
    private int type_click;

    public RespondBean() {
    }

    public RespondBean(String content) {
        this.content = content;
    }

    public RespondBean(String content, int click_type) {
        this.content = content;
        this.type_click = click_type;
    }

    public int getType_click() {
        return type_click;
    }

    public void setType_click(int type_click) {
        this.type_click = type_click;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}

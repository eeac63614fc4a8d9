/*
 * Wraps a single int naming what kind of action a click stands for, one of the five TYPE_
 * constants numbered 1 to 5.
 */
package me.welvelor.hummingbird.activity.link.javabean;

import java.io.Serializable;

public class ClickTypeBean implements Serializable{
    private static final long serialVersionUID = -6788530136028930888L;
    public static final int TYPE_AFTER = 1;//延时
    public static final int TYPE_SCENER = 2;//情景
    public static final int TYPE_DEVICE = 3;//设备
    public static final int TYPE_TIME_SETTING = 4;//时间 我们老的内容
    public static final int TYPE_YSDEVICE = 5;//新类型的点击
    public static final int INVALID = -2;
    /**
     * The no-argument constructor leaves -1, which is neither INVALID (-2) nor any of the five
     * types.
     */
    private int type_click = -1;
    public ClickTypeBean(int type_click) {
        this.type_click = type_click;
    }

    public ClickTypeBean() {
    }

    public int getType_click() {
        return type_click;
    }

    public void setType_click(int type_click) {
        this.type_click = type_click;
    }
}

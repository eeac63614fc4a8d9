/*
 * A mutable pair of a drawable resource id and a label. Both are set by the only constructor and
 * can be replaced through setters.
 */
package me.welvelor.hummingbird.bean;

/**
 * 底部弹出菜单的一项：图标 + 文字
 */
public class BottomBean {

    private int drawableId;
    private String string;

    public BottomBean(int drawableId, String string) {
        this.drawableId = drawableId;
        this.string = string;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }
}

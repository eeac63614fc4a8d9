/*
 * Mutable holder for two int ids (drawableId and iconBgId) and two description strings, topDesc
 * and bottomDesc, with getters, setters and a toString for logging.
 */
package me.welvelor.hummingbird.bean;

public class AddItemBean {
    private int drawableId;
    private int iconBgId;
    private String topDesc;
    private String bottomDesc;

    /**
     * The arguments come in the order drawableId, iconBgId, topDesc, bottomDesc. The assignment
     * order below has no effect.
     */
    public AddItemBean(int drawableId, int iconBgId, String topDesc, String bottomDesc) {
        this.topDesc = topDesc;
        this.drawableId = drawableId;
        this.iconBgId = iconBgId;
        this.bottomDesc = bottomDesc;
    }

    public String getBottomDesc() {
        return bottomDesc;
    }

    public void setBottomDesc(String bottomDesc) {
        this.bottomDesc = bottomDesc;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getIconBgId() {
        return iconBgId;
    }

    public void setIconBgId(int iconBgId) {
        this.iconBgId = iconBgId;
    }

    public String getTopDesc() {
        return topDesc;
    }

    public void setTopDesc(String topDesc) {
        this.topDesc = topDesc;
    }

    /**
     * The strings are printed in quotes, so a null description appears as 'null'.
     */
    @Override
    public String toString() {
        return "AddItemBean{" +
                "drawableId=" + drawableId +
                ", iconBgId=" + iconBgId +
                ", topDesc='" + topDesc + '\'' +
                ", bottomDesc='" + bottomDesc + '\'' +
                '}';
    }
}

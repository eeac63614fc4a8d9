/*
 * Pairs an int logo id with a bound flag. There is no no-arg constructor, so both values must be
 * given.
 */
package me.welvelor.hummingbird.bean;

public class BindManageBean {
    /**
     * logoId 图标资源ID
     */
    private int logoId;
    /**
     * isBind 是不是绑定状态
     */
    private boolean isBind;

    public int getLogoId() {
        return logoId;
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public boolean isBind() {
        return isBind;
    }

    /**
     * Named setBind to match the isBind getter under the JavaBean boolean convention.
     */
    public void setBind(boolean bind) {
        isBind = bind;
    }

    public BindManageBean(int logoId, boolean isBind) {
        this.logoId = logoId;
        this.isBind = isBind;
    }
}

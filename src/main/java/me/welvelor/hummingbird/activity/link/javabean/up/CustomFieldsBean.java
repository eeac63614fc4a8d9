/*
 * Adds no fields to CustomParamBean. Each constructor passes its arguments straight to the
 * matching parent constructor, and the class keeps its own serialVersionUID for Java
 * serialization.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

/**
 * 触发条件上附带的设备显示信息（名称、图标、ppk、mid），与动作的 CustomParamBean 相同，未传的字段为 null。
 */
public class CustomFieldsBean extends CustomParamBean {
    private static final long serialVersionUID = 8253090716540172953L;

    public CustomFieldsBean() {
    }

    public CustomFieldsBean(String devLogo, String devName, String devPpk) {
        super(devLogo, devName, devPpk);
    }

    public CustomFieldsBean(String devLogo, String devName, String devPpk, String mid) {
        super(devLogo, devName, devPpk, mid);
    }
}

/*
 * Wraps an action object of any kind so that different kinds can share one list. The holder
 * serializes only if the wrapped object is itself Serializable at runtime.
 */
package me.welvelor.hummingbird.activity.Irda.bean;

import java.io.Serializable;

/**
 * 动作列表的一项：包着一个动作对象（协议帧 ProtocolBean、红外 IrDaInfoBean 或第三方 ThirdAction），
 * 列表按 getAction() 的实际类型来显示和跳转。
 */
public class SceneActionBean implements Serializable {
    private static final long serialVersionUID = -5196044203526207414L;

    private Object action;

    public SceneActionBean(Object action) {
        this.action = action;
    }

    public Object getAction() {
        return action;
    }

    public void setAction(Object action) {
        this.action = action;
    }
}

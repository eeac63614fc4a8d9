/*
 * Serializable triple of left operand, right operand and operator, all Strings. It is filled
 * either by the three-argument constructor or through the setters.
 */
package me.welvelor.hummingbird.activity.link.javabean.up;

import java.io.Serializable;

/**
 * 触发条件的一个比较式：left operator right，如 cmdId == 2、cloudTime == cron。
 */
public class TriggerParamsBean implements Serializable {
    private static final long serialVersionUID = -3260871164508539024L;

    private String left;
    private String right;
    private String operator;

    public TriggerParamsBean() {
    }

    /**
     * The operator comes last, not between the operands. For example, cmdId == 2 is built as new
     * TriggerParamsBean("cmdId", "2", "==").
     */
    public TriggerParamsBean(String left, String right, String operator) {
        this.left = left;
        this.right = right;
        this.operator = operator;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}

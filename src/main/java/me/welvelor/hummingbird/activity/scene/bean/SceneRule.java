/*
 * A plain serializable pair of a rule id and a rule name. The setters store whatever they are
 * given, including null.
 */
package me.welvelor.hummingbird.activity.scene.bean;

import java.io.Serializable;

/**
 * 删除场景时云端返回的仍引用该场景的联动规则
 */
public class SceneRule implements Serializable {
    /**
     * A fixed serialization id, so that instances serialized earlier can still be deserialized.
     */
    private static final long serialVersionUID = -1180519541866349016L;

    private String ruleId;
    private String ruleName;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }
}

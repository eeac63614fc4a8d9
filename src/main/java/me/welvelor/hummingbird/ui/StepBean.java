/*
 * Plain data holder for one step of a multi-step flow: a step description, a text for the middle
 * of a progress bar, and an integer step position, each read and written through its getter and
 * setter.
 */
package me.welvelor.hummingbird.ui;

public class StepBean {
    private String stepDes;//第几步描述
    private String stepCenterDes;//进度条 中央描述文字
    private int stepPosition;//步骤数

    public StepBean() {
    }

    public StepBean(String stepDes, String stepCenterDes) {
        this.stepDes = stepDes;
        this.stepCenterDes = stepCenterDes;
    }

    /**
     * Only this constructor sets stepPosition; the other two leave it at 0, the default for an int
     * field.
     */
    public StepBean(String stepDes, String stepCenterDes, int stepPosition) {
        this.stepDes = stepDes;
        this.stepCenterDes = stepCenterDes;
        this.stepPosition = stepPosition;
    }

    public String getStepDes() {
        return stepDes;
    }

    public void setStepDes(String stepDes) {
        this.stepDes = stepDes;
    }

    public String getStepCenterDes() {
        return stepCenterDes;
    }

    public void setStepCenterDes(String stepCenterDes) {
        this.stepCenterDes = stepCenterDes;
    }

    public int getStepPosition() {
        return stepPosition;
    }

    public void setStepPosition(int stepPosition) {
        this.stepPosition = stepPosition;
    }
}

/*
 * Pairs a cron string with a chosen flag. getCron never returns null: a cron left unset, as with
 * the boolean constructor, reads back as "".
 */
package me.welvelor.hummingbird.activity.link.javabean;

public class RepeatBean {
    private String cron;
    private boolean isChoose;

    public RepeatBean() {
    }

    public RepeatBean(String cron) {
        this.cron = cron;
    }

    public String getCron() {
        return cron == null ? "" : cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public RepeatBean(boolean isChoose) {
        this.isChoose = isChoose;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}

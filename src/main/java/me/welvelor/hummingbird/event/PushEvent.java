/*
 * Event with a push flag and an int id, both set in the constructor; toString prints only the
 * flag, so the id does not appear in logs.
 */
package me.welvelor.hummingbird.event;

public class PushEvent {
    private boolean isPush;
    private int id;
    public PushEvent(boolean isPush,int id){
        this.isPush = isPush;
        this.id = id;
    }

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "PushEvent{" +
                "isPush=" + isPush +
                '}';
    }
}

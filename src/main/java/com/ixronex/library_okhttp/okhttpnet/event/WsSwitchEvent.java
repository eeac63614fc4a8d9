package com.ixronex.library_okhttp.okhttpnet.event;

/**
 * Asks the device connection to switch state; the meaning of each value is up to its receiver.
 */
public class WsSwitchEvent {

    private int status;

    public WsSwitchEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "WsSwitchEvent{" +
                "status=" + status +
                '}';
    }
}

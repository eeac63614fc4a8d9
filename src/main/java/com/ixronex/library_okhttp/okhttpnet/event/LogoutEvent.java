package com.ixronex.library_okhttp.okhttpnet.event;

/**
 * Posted when the user's session ends (logout, or a token that can no longer be refreshed).
 */
public class LogoutEvent {

    private final boolean logout;

    public LogoutEvent(boolean logout) {
        this.logout = logout;
    }

    public boolean isLogout() {
        return logout;
    }

    @Override
    public String toString() {
        return "LogoutEvent{" +
                "logout=" + logout +
                '}';
    }
}

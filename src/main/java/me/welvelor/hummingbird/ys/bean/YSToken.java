/*
 * Serializable holder for the camera service's token in either of two fields, plus an expiry time.
 */
package me.welvelor.hummingbird.ys.bean;

import java.io.Serializable;

/**
 * 萤石的访问令牌；云端可能放在 token 或 accessToken 里。
 */
public class YSToken implements Serializable {
    private static final long serialVersionUID = 6898412410953735044L;

    private String token;
    private String accessToken;
    /**
     * Kept as a long; this class sets no unit and does no expiry check.
     */
    private long expireTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}

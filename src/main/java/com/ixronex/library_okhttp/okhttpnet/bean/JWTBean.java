/*
 * Holds the token set from sign-in or refresh: access and refresh tokens, token type, expires_in
 * and jti. The accessors keep the underscores (getAccess_token, setRefresh_token), so a
 * JavaBean-style mapper sees properties named access_token, refresh_token, token_type, expires_in
 * and jti.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * The tokens returned by sign-in and token refresh.
 */
public class JWTBean implements Serializable {

    /**
     * Fixed at 1, so serialized copies survive added fields; a new field reads null or 0.
     */
    private static final long serialVersionUID = 1L;

    private String access_token;
    private String refresh_token;
    private String token_type;
    /**
     * Primitive long, so a bean never given a value reads 0 rather than null.
     */
    private long expires_in;
    private String jti;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public String getJti() {
        return jti;
    }

    public void setJti(String jti) {
        this.jti = jti;
    }

}

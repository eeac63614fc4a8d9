/*
 * Holds either an moAuth or a jwt bean: each constructor sets one of them and leaves the other
 * null, while the setters can later fill or replace both.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

public class MOAUTHJWTBean {

    private MOAuthBean moAuth;

    public MOAUTHJWTBean(MOAuthBean moAuth) {
        this.moAuth = moAuth;
    }

    public MOAUTHJWTBean(JWTBean jwt) {
        this.jwt = jwt;
    }

    public MOAuthBean getMoAuth() {
        return moAuth;
    }

    public void setMoAuth(MOAuthBean moAuth) {
        this.moAuth = moAuth;
    }

    private JWTBean jwt;

    public JWTBean getJwt() {
        return jwt;
    }

    public void setJwt(JWTBean jwt) {
        this.jwt = jwt;
    }
}

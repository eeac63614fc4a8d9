/*
 * Holds a single captcha token string with a plain getter and setter.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

public class CheckCaptchaBean {

    private String captchaToken;

    public String getCaptchaToken() {
        return captchaToken;
    }

    public void setCaptchaToken(String captchaToken) {
        this.captchaToken = captchaToken;
    }
}

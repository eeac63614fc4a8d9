/*
 * Carries the result of an SMS code check as three strings: the phone number, the code and a
 * token, each read and written through a plain getter and setter with no checks on the values.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

/**
 * Answer of the SMS code check: the number, the code and the token that the next step needs.
 */
public class CheckVerifyBean {

    private String phoneNumber;
    private String verifyCode;
    private String token;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so a null field prints as 'null', the same as the
        // text null would.
        return "CheckVerifyBean{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

}

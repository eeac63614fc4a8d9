/*
 * Holds one PIN code string in a field named PINCode, exposed through a getter and a setter.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

public class PingCodeBean {

    private String PINCode;

    public String getPINCode() {
        return PINCode;
    }

    public void setPINCode(String PINCode) {
        this.PINCode = PINCode;
    }
}

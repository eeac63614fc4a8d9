package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

/**
 * Third-party sign-in of an account not yet linked: the token that links it.
 */
public class MOAuthBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bindToken;

    public String getBindToken() {
        return bindToken;
    }

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }

    @Override
    public String toString() {
        return "MOAuthBean{" +
                "bindToken='" + bindToken + '\'' +
                '}';
    }

}

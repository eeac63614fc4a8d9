/*
 * Wraps one reverse authorization template identifier string with a plain getter and setter and no
 * other logic.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

public class ReverseAuthBean {

    private String reverseAuthorizationTemplateId;

    public String getReverseAuthorizationTemplateId() {
        return reverseAuthorizationTemplateId;
    }

    public void setReverseAuthorizationTemplateId(String reverseAuthorizationTemplateId) {
        this.reverseAuthorizationTemplateId = reverseAuthorizationTemplateId;
    }
}

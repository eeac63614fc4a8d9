/*
 * Wraps one yes/no answer; because result is a primitive, a bean whose setter was never called
 * reads false, the same as an answer of no.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

/**
 * Whether the account has its security questions set.
 */
public class IsSetSafe {

    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "IsSetSafe{" +
                "result=" + result +
                '}';
    }

}

/*
 * Single-method callback that carries one result value between the page and native code.
 */
package me.welvelor.hekrweb;

/**
 * 回传给H5页面（或由H5页面回传）的结果
 */
public interface BridgeCallback {

    void callback(Object data);
}

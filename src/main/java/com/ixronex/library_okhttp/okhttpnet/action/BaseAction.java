/*
 * Holds a static pid shared by every instance and subclass; init does nothing.
 */
package com.ixronex.library_okhttp.okhttpnet.action;

public class BaseAction {
    protected static String pid;

    public void init() {

    }
}

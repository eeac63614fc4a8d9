/*
 * Adds an empty nextExtra hook, which subclasses can override, to the all-empty ActionAdapter.
 */
package com.ixronex.library_okhttp.okhttpnet.action;

import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;

public abstract class ActionExtraAdapter<E> extends ActionAdapter<E> {


    protected void nextExtra() {

    }
}

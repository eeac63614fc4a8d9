/*
 * Empty class that declares no fields or methods.
 */
package com.ixronex.library_okhttp.okhttpnet.actionlistener;

public  class ActionBaseSdkListener {

}

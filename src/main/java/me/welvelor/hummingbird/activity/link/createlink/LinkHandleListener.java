/*
 * Callback reporting a chosen trigger (SpringResult) or response (RespondResult), with its list
 * position, item, type and timer flag.
 */
package me.welvelor.hummingbird.activity.link.createlink;

public interface LinkHandleListener {
    void SpringResult(int position, LinkDetailTypeBean linkDetailTypeBean, int type, boolean isTimer);

    void RespondResult(int position, LinkDetailTypeBean linkDetailTypeBean, int type, boolean isTimer);
}

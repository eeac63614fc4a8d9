// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.dispatcher;

/** Decides whether a message (JSON text) goes to the receiver registered with this filter. */
public interface IMessageFilter {

    boolean doFilter(String in);
}

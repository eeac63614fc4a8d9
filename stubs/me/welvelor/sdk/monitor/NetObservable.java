// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.monitor;

public interface NetObservable {

    void onNetOn();

    void onNetOff();
}

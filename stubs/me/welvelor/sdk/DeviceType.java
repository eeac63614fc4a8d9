// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

public enum DeviceType {
    DEVICE_INDEPENDENT, DEVICE_GATE, DEVICE_SUB
}

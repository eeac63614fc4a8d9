// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

/** Kind of device that a provisioning round looks for. */
public enum ConfigType {
    COMMON_DEV, GATEWAY_DEV, GATEWAY_SUB_DEV
}

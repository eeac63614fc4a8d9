// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.web;

/** Which link a device page's commands take: the cloud connection, the LAN, or one falling back to the other. */
public enum WebControlType {
    TYPE_CLOUD, TYPE_LAN, TYPE_CLOUD_OTHERWISE_LAN, TYPE_LAN_OTHERWISE_CLOUD, TYPE_LAN_IF_ONLINE_OTHERWISE_CLOUD
}

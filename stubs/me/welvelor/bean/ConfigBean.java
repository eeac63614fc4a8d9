// Stand-in for the device-cloud SDK's sign-in module (not served): only the members this app calls.
package me.welvelor.bean;

/** One sign-in platform's keys from the "Social" section of the app's config. */
public class ConfigBean {

    private String appId;
    private String appKey;
    private String appSecurit;

    public ConfigBean() {
    }

    public ConfigBean(String appId, String appKey, String appSecurit) {
        this.appId = appId;
        this.appKey = appKey;
        this.appSecurit = appSecurit;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecurit() {
        return appSecurit;
    }

    @Override
    public String toString() {
        return "ConfigBean{appId='" + appId + "', appKey='" + appKey + "'}";
    }
}

// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

/** Entry point to the SDK's parts; each is one instance per process. */
public class Hekr {

    private static final HekrClient CLIENT = new HekrClient();
    private static final HekrUser USER = new HekrUser();
    private static final HekrLANControl LAN_CONTROL = new HekrLANControl(CLIENT);
    private static final HekrConfig CONFIG = new HekrConfig();
    private static final HekrWeb WEB = new HekrWeb();

    public static IHekrClient getHekrClient() {
        return CLIENT;
    }

    public static HekrUser getHekrUser() {
        return USER;
    }

    public static HekrLANControl getHekrLANControl() {
        return LAN_CONTROL;
    }

    public static HekrConfig getHekrConfig() {
        return CONFIG;
    }

    public static HekrWeb getHekrWeb() {
        return WEB;
    }

    static HekrClient client() {
        return CLIENT;
    }
}

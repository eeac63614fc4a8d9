// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

/** Makes device control page clients; the client itself is the app's own me.welvelor.hekrweb code. */
public class HekrWeb {

    private static final String FACTORY = "me.welvelor.hekrweb.HekrWebClientFactory";

    public IHekrWebClient createWebClient() {
        try {
            return (IHekrWebClient) Class.forName(FACTORY).getMethod("create").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the web client through " + FACTORY, e);
        }
    }
}

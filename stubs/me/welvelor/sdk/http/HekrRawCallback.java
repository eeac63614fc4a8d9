// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.http;

/** Raw HTTP-style answer: status code and body bytes. */
public interface HekrRawCallback {

    void onSuccess(int httpCode, byte[] bytes);

    void onError(int httpCode, byte[] bytes);
}

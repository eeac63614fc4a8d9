// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk.inter;

/** Events of a device control page shown by an IHekrWebClient. */
public interface HekrWebActionListener {

    void onPageStarted(String url);

    void onProgressChanged(int progressInPercent);

    void onPageFinished(String url);

    void onPageError(int errorCode, String description);

    void onAllPageClosed();

    void openScan(int requestCode);

    void openFingerPrint(int requestCode);

    void takePhoto(String key);

    void onGetBackgroundColor(String color);
}

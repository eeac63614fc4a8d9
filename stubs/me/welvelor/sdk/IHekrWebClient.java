// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import me.welvelor.sdk.entity.HekrWebBean;
import me.welvelor.sdk.inter.HekrWebActionListener;
import me.welvelor.sdk.web.HekrWebInterface;
import me.welvelor.sdk.web.WebControlType;

import java.util.Map;

/** A device control page (H5) and its bridge to the SDK; made by Hekr.getHekrWeb().createWebClient(). */
public interface IHekrWebClient {

    void init(HekrWebInterface webInterface, View webView, HekrWebBean hekrWebBean);

    void init(HekrWebInterface webInterface, View webView, HekrWebBean hekrWebBean, String pushJsonMessage);

    void init(HekrWebInterface webInterface, View webView, HekrWebBean hekrWebBean, String pushJsonMessage, boolean useCache);

    void init(HekrWebInterface webInterface, ViewGroup container, HekrWebBean hekrWebBean);

    void init(HekrWebInterface webInterface, ViewGroup container, HekrWebBean hekrWebBean, String pushJsonMessage);

    void init(HekrWebInterface webInterface, ViewGroup container, HekrWebBean hekrWebBean, String pushJsonMessage, boolean useCache);

    void setWebActionListener(HekrWebActionListener listener);

    void load();

    void reload(String pushJsonMessage);

    void reload(HekrWebBean hekrWebBean);

    void reload(HekrWebBean hekrWebBean, String pushJsonMessage);

    void putExtraMessages(Map<String, Object> messages);

    Map<String, Object> getExtraMessages();

    void useCache(boolean enable);

    void setControlType(WebControlType type);

    HekrWebBean getHekrWebBean();

    void notifyActivityResult(int requestCode, int resultCode, Intent data);

    void notifyFingerPrintResult(boolean flag);

    void notifyBackPressed();

    void reset();

    void destroy();
}

// Stand-in for the device-cloud SDK me.welvelor.sdk (not served): only the members this app calls.
package me.welvelor.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import me.welvelor.sdk.http.HekrRawCallback;
import me.welvelor.sdk.utils.CacheUtil;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * The signed-in user as the SDK knows it: the app hands over the JWT it got from its own sign-in
 * (setToken), kept in the SDK's store (CacheUtil) so it outlives the process; the user id is read
 * from the token's payload ("uid", else "sub").
 */
public class HekrUser {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public String getToken() {
        return CacheUtil.getUserToken();
    }

    public String getUserId() {
        return uidOf(getToken());
    }

    public void setToken(String jwt) {
        CacheUtil.setUserToken(jwt == null ? "" : jwt, CacheUtil.getString("REFRESH_TOKEN", ""));
    }

    /** The stand-in has no account service: sign-in is the app's own HTTP layer's job. */
    public void login(String userName, String password, final HekrRawCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(0, "{\"code\":0,\"desc\":\"no account service in the SDK stand-in\"}".getBytes(UTF8));
            }
        });
    }

    public void logout(final HekrRawCallback callback) {
        CacheUtil.setUserToken("", "");
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(200, "{}".getBytes(UTF8));
                }
            });
        }
    }

    private static String uidOf(String jwt) {
        if (TextUtils.isEmpty(jwt)) {
            return "";
        }
        String[] parts = jwt.split("\\.");
        if (parts.length < 2) {
            return "";
        }
        try {
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), UTF8);
            JSONObject claims = new JSONObject(payload);
            String uid = claims.optString("uid", "");
            return TextUtils.isEmpty(uid) ? claims.optString("sub", "") : uid;
        } catch (Exception e) {
            return "";
        }
    }
}

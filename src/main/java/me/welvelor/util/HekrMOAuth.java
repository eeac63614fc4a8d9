/*
 * Reads a JSON config resource once and loads the six social-login entries under "Social" into
 * static ConfigBean fields exposed by getters. It also opens HekrOAuthLoginActivity for a chosen
 * login type. init marks itself done even when the JSON is malformed or lacks "Social", so the
 * getters may then return null. startHekrMOAuth refuses to run until init has completed.
 */
package me.welvelor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import me.welvelor.bean.ConfigBean;
import me.welvelor.hekr_moauth.HekrOAuthLoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HekrMOAuth {
    /**
     * Set only at the end of init; makes later init calls no-ops and gates startHekrMOAuth.
     */
    private static boolean isHekrInit = false;

    public static void init(Context context, int configFileId) {
        // A second call with a different config id is ignored once the first has finished.
        if (isHekrInit) return;
        String jsonStr = MOAuthUtil.convertStreamToString(context, configFileId);
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                // Only JSONException is caught below, so this exception propagates, the flag stays
                // false and init can be called again.
                throw new NullPointerException("config.json is error");
            }
            JSONObject jsonConfig = new JSONObject(jsonStr);
            // Without a "Social" object all six beans stay null, yet init still counts as done.
            if (jsonConfig.has("Social")) {
                JSONObject Social = jsonConfig.getJSONObject("Social");
                weiBoBean = getConfigBean(Social, "Weibo");
                qqBean = getConfigBean(Social, "QQ");
                weiXinBean = getConfigBean(Social, "Weixin");
                facebookBean = getConfigBean(Social, "Facebook");
                googleBean = getConfigBean(Social, "Google");
                twitterBean = getConfigBean(Social, "Twitter");
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; beans parsed before the failure keep their values and
            // the rest stay null.
            e.printStackTrace();
        }
        isHekrInit = true;
    }

    private static ConfigBean weiBoBean;
    private static ConfigBean qqBean;
    private static ConfigBean weiXinBean;
    private static ConfigBean facebookBean;
    private static ConfigBean googleBean;
    private static ConfigBean twitterBean;

    public static ConfigBean getWeiBoBean() {
        return weiBoBean;
    }

    public static ConfigBean getQqBean() {
        return qqBean;
    }

    public static ConfigBean getWeiXinBean() {
        return weiXinBean;
    }

    public static ConfigBean getFacebookBean() {
        return facebookBean;
    }

    public static ConfigBean getGoogleBean() {
        return googleBean;
    }

    public static ConfigBean getTwitterBean() {
        return twitterBean;
    }

    /**
     * 获取某某项配置的配置信息
     */
    private static ConfigBean getConfigBean(JSONObject allConfigJson, String key) {
        ConfigBean configBean;
        try {
            // A missing provider object or a missing AppId, AppKey or AppSecurit field lands in
            // the catch, so each provider read here gets a non-null bean.
            JSONObject configJsonObject = allConfigJson.getJSONObject(key);
            String appId = configJsonObject.getString("AppId");
            String appKey = configJsonObject.getString("AppKey");
            String appSecurit = configJsonObject.getString("AppSecurit");
            configBean = new ConfigBean(appId, appKey, appSecurit);
        } catch (JSONException e) {
            e.printStackTrace();
            configBean = new ConfigBean();
        }
        return configBean;
    }

    public static void startHekrMOAuth(Activity activity, int oAuthType) {
        // Thrown when init never reached its end, including when the config was empty.
        if (!isHekrInit) throw new RuntimeException("第三方登录 SDK尚未初始化");
        Intent intent = new Intent(activity, HekrOAuthLoginActivity.class);
        intent.putExtra("oAuthType", oAuthType);
        // The login type doubles as the request code, so the caller's onActivityResult can tell
        // which provider answered by its requestCode.
        activity.startActivityForResult(intent, oAuthType);
    }

}

/*
 * Registers the device's push identifiers with the server through HekrUserActions.pushTagBind and
 * tracks whether binding succeeded. pushTagHelper opens push and then binds the Getui client id
 * (type 0), adding the MiPush reg id (type 1) on MIUI and the Huawei token (type 2) on EMUI. Each
 * bind callback records its channel's outcome in static flags, and isSuccess combines them into
 * isPushTag, which is also stored as "pushTag" in SpCache. bindAlias and unBindAlias attach or
 * detach the user id as a Getui alias, and on MIUI as the MiPush user account.
 */
package me.welvelor.hummingbird.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.xiaomi.mipush.sdk.MiPushClient;

import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

public class PushTagUtil {

    /**
     * TAG is used only for the log line when no HekrUserActions instance exists. For each channel
     * the SpCache value is preferred, and the Global field is used only when the cache entry is
     * empty.
     */
    public static void pushTagHelper(final Context context , final String TAG) {
        final HekrUserActions hekrUserAction = HekrUserActions.getInstance(context);
        if (hekrUserAction != null) {
            PushAgent.openPush(context);
            String clientId = SpCache.getString("clientid", "");
            clientId = TextUtils.isEmpty(clientId) ? Global.clientId : clientId;
            // 0: 个推, 1: 小米, 2: 华为
            bind(context, clientId, 0);
            if (RomUtil.isMiui()) {
                String mRegId = SpCache.getString("mRegId", "");
                mRegId = TextUtils.isEmpty(mRegId) ? Global.mRegId : mRegId;
                bind(context, mRegId, 1);
            }
            if (RomUtil.isEmui()) {
                String huaWeiToken = SpCache.getString("huaWeiToken", "");
                huaWeiToken = TextUtils.isEmpty(huaWeiToken) ? Global.huaWeiToken : huaWeiToken;
                bind(context, huaWeiToken, 2);
            }
        }else {
            Log.i(TAG, "调用绑定TAG接口hekrUserAction is null");
        }
    }

    /**
     * Per-channel bind results, set only through isSuccess in the success callback. The error path
     * resets isPushTag but leaves these flags as they were.
     */
    private static boolean isGeTuiPushTag;
    private static boolean isMiPushTag;
    private static boolean isHuaWeiPushTag;
    public static boolean isPushTag;

    /**
     * Records this channel's result, then reports whether every channel needed on this phone has
     * succeeded. Example on an MH phone with MIUI: Getui succeeds first → Getui true, Mi false →
     * false; MiPush succeeds next → true. On non-MH phones only Getui counts, and on EMUI Getui
     * and Huawei count. An unknown type changes no flag.
     */
    private static boolean isSuccess(int type,boolean isSc) {
        switch (type) {
            case 0:
                isGeTuiPushTag = isSc;
                break;
            case 1:
                isMiPushTag = isSc;
                break;
            case 2:
                isHuaWeiPushTag = isSc;
                break;
        }

        if(!MHPushMessage.isMHPhone()){
            return isGeTuiPushTag;
        }

        if (RomUtil.isEmui()) {
            return isGeTuiPushTag && isHuaWeiPushTag;
        }

        return isGeTuiPushTag && isMiPushTag;
    }

    /**
     * The user id becomes the Getui alias. On MIUI it is also set as the MiPush account, whatever
     * the Getui result. The outcome is only logged.
     */
    public static void bindAlias(String TAG, Context context){
        String status;
        HekrUserActions hekrUserActions = HekrUserActions.getInstance(context);
        if (!TextUtils.isEmpty(hekrUserActions.getUserId())) {
            if(RomUtil.isMiui())
                MiPushClient.setUserAccount(context,hekrUserActions.getUserId(),null);
            if (PushAgent.bindAlias(context, hekrUserActions.getUserId())) {
                status = TextUtils.concat("个推绑定别名(alias-uid)成功:", hekrUserActions.getUserId()).toString();
            } else {
                status = TextUtils.concat("个推绑定别名(alias-uid)失败:", hekrUserActions.getUserId()).toString();
            }
        } else {
            status = "绑定别名失败:uid is null";
        }
        Log.i("OKPushTagUtil", "bindAlias:" + status);
    }

    /**
     * Mirrors bindAlias, but checks the instance for null and passes isSelf true to the Getui
     * unbind. The status is logged under the caller's TAG.
     */
    public static void unBindAlias(String TAG, Context context) {
        String status;
        HekrUserActions hekrUserAction = HekrUserActions.getInstance(context);
        if (hekrUserAction != null) {
            if (!TextUtils.isEmpty(hekrUserAction.getUserId())) {
                if(RomUtil.isMiui())
                    MiPushClient.unsetUserAccount(context,hekrUserAction.getUserId(),null);
                if (PushAgent.unBindAlias(context, hekrUserAction.getUserId(), true)) {
                    status = TextUtils.concat("个推解绑别名(alias-uid)成功:", hekrUserAction.getUserId()).toString();
                } else {
                    status = TextUtils.concat("个推解绑别名(alias-uid)失败:", hekrUserAction.getUserId()).toString();
                }
            } else {
                status = "解绑别名失败:uid is null";
            }
        } else {
            status = "解绑别名失败:hekrUserAction is null";
        }
        Log.i(TAG, status);
    }

    /**
     * An empty tagValue skips the server call and marks push tagging as failed at once. Otherwise
     * the result is known only when the callback fires: success folds this type into isPushTag
     * through isSuccess, and error forces false, both persisted as "pushTag".
     */
    public static void bind(Context context, String tagValue, final int type) {
        if (!TextUtils.isEmpty(tagValue)) {
            HekrUserActions.getInstance(context).pushTagBind(tagValue, type, new ActionAdapter<String>() {
                @Override
                public void next(String data) {
                    super.next(data);
                    isPushTag = isSuccess(type, true);
                    SpCache.putBoolean("pushTag", isPushTag);
                }
                @Override
                public void error(Call call, Response status, Exception error, int id) {
                    super.error(call, status, error, id);
                    SpCache.putBoolean("pushTag", false);
                    isPushTag = false;
                }
            });
        } else {
            SpCache.putBoolean("pushTag", false);
            isPushTag = false;
        }
    }
}

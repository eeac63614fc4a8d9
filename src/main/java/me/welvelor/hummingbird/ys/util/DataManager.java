/*
 * Holds one shared instance that keeps verification codes per device serial in a HashMap backed by
 * SpCache, and lazily builds a single Glide LruBitmapPool. Setting a code writes both stores under
 * the same key; reading checks memory first and falls back to SpCache. Two private helpers read
 * and write that key in the user profile's extraProperties through HekrUserActions.
 */
package me.welvelor.hummingbird.ys.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.ProfileBean;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备验证码的内存与本地缓存，键带 "YS_" 前缀
 */
public class DataManager {
    private static DataManager mDataManager = null;
    private static LruBitmapPool mBitmapPool;
    private Map<String, String> mDeviceSerialVerifyCodeMap = new HashMap<>();

    private DataManager() {
    }

    public static DataManager getInstance() {
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }
        return mDataManager;
    }

    /**
     * The pool is static and built once, sized by MemorySizeCalculator for the first caller's
     * context; later calls ignore their context.
     */
    public LruBitmapPool getBitmapPool(Context context) {
        if (mBitmapPool == null) {
            MemorySizeCalculator calculator = new MemorySizeCalculator(context);
            int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
            mBitmapPool = new LruBitmapPool(defaultBitmapPoolSize);
        }
        return mBitmapPool;
    }

    /**
     * 设置设备验证码
     */
    public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        // The map keeps verifyCode exactly as passed, null included, while SpCache receives "" for
        // null or empty input.
        mDeviceSerialVerifyCodeMap.put(getYsSpName(deviceSerial), verifyCode);
        String s = TextUtils.isEmpty(verifyCode) ? "" : verifyCode;
        SpCache.putString(getYsSpName(deviceSerial), s);
    }

    /**
     * 获取设备验证码
     */
    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        String code;
        // containsKey is tested rather than a null result, so a null stored in memory is returned
        // as null instead of falling back to SpCache.
        if (mDeviceSerialVerifyCodeMap.containsKey(getYsSpName(deviceSerial))) {
            code = mDeviceSerialVerifyCodeMap.get(getYsSpName(deviceSerial));
        } else {
            // The SpCache value is not copied into the map, so each miss reads storage again; an
            // unknown serial yields "".
            code = SpCache.getString(getYsSpName(deviceSerial), "");
        }
        return code;
    }

    private String getYsSpName(String deviceSerial) {
        // For serial "ABC123" this returns "YS_ABC123".
        return TextUtils.concat("YS_", deviceSerial).toString();
    }

    private void setYsProfile(final Context context, String deviceSerial, final String verifyCode) {
        JSONObject jsonObject = new JSONObject();
        JSONObject eJsonObject = HekrUserActions.getInstance(context).getUserCache().getExtraProperties();
        // The code is put on the extraProperties object taken from the user cache, and that object
        // is sent as the only field of the profile update.
        eJsonObject.put(getYsSpName(deviceSerial), verifyCode);
        jsonObject.put("extraProperties", eJsonObject);
        HekrUserActions.getInstance(context).setProfile(jsonObject, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                // After setProfile succeeds, the profile is fetched again; both callbacks only
                // call the adapter's default next.
                HekrUserActions.getInstance(context).getProfile(new ActionAdapter<ProfileBean>() {
                    @Override
                    public void next(ProfileBean profileBean) {
                        super.next(profileBean);
                    }
                });
            }
        });
    }

    private String getYsCache(Context context, String deviceSerial) {
        String cache;
        JSONObject jsonObject = HekrUserActions.getInstance(context).getUserCache().getExtraProperties();
        if (jsonObject.containsKey(getYsSpName(deviceSerial))) {
            cache = jsonObject.getString(getYsSpName(deviceSerial));
        } else {
            cache = "";
        }
        return cache;
    }

}

/*
 * Sets up the process-wide libraries and SDKs in the app's own main process, reading its switches
 * from default SharedPreferences and SpCache. attachBaseContext installs MultiDex before onCreate
 * runs. onCreate first publishes the static application context, then configures the image
 * loaders, Realm, Stetho, push, the SDK and HTTP client sites and pids, and LAN control. On the
 * first launch it seeds the protocol cache from a bundled JSON asset.
 */
package me.welvelor.hummingbird.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.stetho.Stetho;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;
import com.ixronex.library_okhttp.okhttpnet.util.HekrHttp;
import com.ixronex.library_okhttp.okhttpnet.util.OsUtil;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.uphyca.stetho_realm.RealmInspectorModulesProvider;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.db.HekrProtocolCache;
import me.welvelor.hummingbird.dbhelper.AbstractCacheUtil;
import me.welvelor.hummingbird.dbhelper.ProtocolCacheUtil;
import me.welvelor.hummingbird.netcache.filecache.NetCacheUtil;
import me.welvelor.hummingbird.service.MsgService;
import me.welvelor.hummingbird.util.CommonHelper;
import me.welvelor.hummingbird.util.PushAgent;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;
import me.welvelor.support.utils.Log;
import me.welvelor.util.HekrMOAuth;
import me.welvelor.ys7.YsSDK;

public class MyApplication extends Application {

    public static String APP_KEY="YOUR_APP_KEY";
    public static String APP_PUSH_SECRETE="YOUR_APP_PUSH_SECRET";
    
    /**
     * Set at the start of onCreate in every process, before the main-process check, so it is null
     * only before onCreate.
     */
    static public Context context;
    private RefWatcher refWatcher;
    /**
     * Casts the application context to this class. It returns null in non-main processes, because
     * refWatcher is only assigned inside the main-process branch.
     */
    public static RefWatcher getRefWatcher(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        return application.refWatcher;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        MyApplication.context = getApplicationContext();
        // Android may create an Application object in each of the app's processes. Comparing the
        // current process name with the package name limits initialisation to the main process.
        String processName = OsUtil.getProcessName(context, android.os.Process.
                myPid());
        // Only initialise in the main process
        if (!TextUtils.isEmpty(processName) && TextUtils.equals(context.getPackageName(),
                processName)) {
            YsSDK.initYs(this, APP_KEY, APP_PUSH_SECRETE);
            SharedPreferences defaultSharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
            boolean leak_canary =defaultSharedPreferences.
                    getBoolean("leak_canary",false);
            // RefWatcher.DISABLED lets callers use the watcher without a null check when leak
            // detection is switched off, which is the default.
            refWatcher = leak_canary ? LeakCanary.install(this) : RefWatcher.DISABLED;
            // The memory cache keeps decoded images at most 80x80 and only one size per URI. LIFO
            // order loads the most recent request first, which suits fast scrolling.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    getApplicationContext())
                    .memoryCacheExtraOptions(80, 80)
                    .denyCacheImageMultipleSizesInMemory()
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .build();
            ImageLoader.getInstance().init(config);

            // startService only queues the start. The service's own onCreate runs on the main
            // thread after this method returns, so the setup below is already done by then.
            startService(new Intent(MyApplication.context, MsgService.class));
            Realm.init(this);
            // When the schema no longer matches version 2, the local database is deleted instead
            // of migrated, so its cached data is lost.
            RealmConfiguration realmConfig = new RealmConfiguration.Builder()
                    .schemaVersion(2)
                    .deleteRealmIfMigrationNeeded()
                    .build();
            Realm.setDefaultConfiguration(realmConfig);
            Stetho.initialize(
                    Stetho.newInitializerBuilder(this)
                            .enableDumpapp(
                                    Stetho.defaultDumperPluginsProvider(this))
                            .enableWebKitInspector(RealmInspectorModulesProvider.builder(this)
                                    .withMetaTables()
                                    .databaseNamePattern(Pattern.compile(".+\\.realm"))
                                    .build())
                            .build());
            Fresco.initialize(this);
            // Defaults to true, so push starts unless it has been switched off.
            boolean push_switch=defaultSharedPreferences.getBoolean("push_switch",true);

            if (push_switch) {
                PushAgent.initialize(getApplicationContext());
            }else {
                Log.i("MyApplication","推送设置:关闭状态");
            }
            HekrSDK.init(getApplicationContext(), R.raw.config);
            // The HTTP client is given the pid read back from HekrSDK, so this call has to follow
            // HekrSDK.init.
            HekrHttp.init(this, HekrSDK.getPid(), true, false);
            boolean is_use_Debug_site= defaultSharedPreferences.getBoolean
                    ("debug_site",false);
            // The SDK and ConstantsUtil are always set to the same site value, and the release
            // site is the default.
            if (is_use_Debug_site) {
                HekrSDK.setDebugSite(true);
                ConstantsUtil.setDebugSite(true);
            }else {
                HekrSDK.setDebugSite(false);
                ConstantsUtil.setDebugSite(false);
            }

            // The stored pid, or the app id from the raw config when none is stored, replaces the
            // pid given to HekrHttp.init above. Both clients get the same value.
            HekrSDK.resetPid(defaultSharedPreferences.getString("new_pid_switch",
                    CommonHelper.getAppId(context, R.raw.config)));
            HekrHttp.resetPid(defaultSharedPreferences.getString("new_pid_switch",
                    CommonHelper.getAppId(context, R.raw.config)));
            HekrHttp.openLog(true);
            HekrMOAuth.init(this, R.raw.config);
            // Stored as an int: 1 enables UDP, and any other value, including the default 0,
            // disables it.
            Global.isUDPOpen = SpCache.getInt("isOpenUDP",0)==1?true:false;
            Hekr.getHekrLANControl().enableLANControl(Global.isUDPOpen);
            // The count is 0 only when it has never been written. It becomes 1 after the inserts
            // are issued, so later launches skip the seeding.
            final int count=SpCache.getInt("firstLogin",0);
            // On first launch, seed the protocol cache from the bundled templates
            if (count == 0) {
                // The asset is parsed as a JSON object whose top-level keys are used as mids, with
                // each value stored as that mid's protocol string.
                String protocolStr = CommonHelper.getJson(context, "protocol_templates.json");
                Log.i("protocolStr", protocolStr);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(protocolStr);
                ProtocolCacheUtil protocolCacheUtil = new ProtocolCacheUtil();
                Set<String> mids =jsonObject.keySet();
                for(String mid:mids){
                    protocolCacheUtil.insertProtocol(mid, jsonObject.getString(mid), "", new AbstractCacheUtil.ExecuteResult<HekrProtocolCache>() {
                        @Override
                        public void onSuccess(List<Serializable> list) {
                        }
                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
                }
                SpCache.putInt("firstLogin", count + 1);
            }
            NetCacheUtil.init(this);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}

/*
 * A settings screen built from the general preference XML, mixing read-only app information with
 * switches that change how the app reaches its backend. onCreate fills summaries from stored
 * values and from the live UDP flag. It then registers this fragment as the click listener for two
 * account actions and as the change listener for the switches and lists. onPreferenceChange
 * dispatches first on the preference type and then on its key. Some changes take effect locally at
 * once, while changing the debug site or the pid logs the user out, posts a LogoutEvent and
 * finishes the activity.
 */
package me.welvelor.hummingbird.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.litesuits.common.assist.Toastor;
import com.litesuits.common.utils.PackageUtil;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.Global;
import com.ixronex.library_okhttp.okhttpnet.event.LogoutEvent;
import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;
import com.ixronex.library_okhttp.okhttpnet.util.HekrHttp;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.ixronex.library_okhttp.okhttpnet.util.ViewWindow;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.MyApplication;
import me.welvelor.hummingbird.ui.LogNotificationAction;
import me.welvelor.hummingbird.util.PushAgent;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;
import me.welvelor.support.utils.Log;

import org.greenrobot.eventbus.EventBus;

public class PreferenceFragment extends android.preference.PreferenceFragment implements Preference
        .OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private static final String TAG = "PreferenceFragment";
    private HekrUserActions hekrUserActions;
    private Toastor toastor;
    private SwitchPreference push_switch;
    private SwitchPreference debug_log;
    private SwitchPreference sw_debug_site;
    private ListPreference pid_switch;
    private ListPreference list_debug_number;
    private SwitchPreference lan_enable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hekrUserActions = HekrUserActions.getInstance(getActivity());
        addPreferencesFromResource(R.xml.pref_general);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean debug = sharedPref.getBoolean("debug", false);
        toastor = new Toastor(getActivity());

        // These summaries are display text only: the app version comes from the package version
        // code, and the SDK version is a fixed string.
        findPreference("app_version").setSummary(String.valueOf(PackageUtil.getAppVersionCode(getActivity())));
        findPreference("sdk_version").setSummary("1.2.4");

        Preference remove_folder = findPreference("remove_folder");
        Preference remove_oauth = findPreference("remove_oauth");
        debug_log = (SwitchPreference) findPreference("debug_log");
        sw_debug_site = (SwitchPreference) findPreference("debug_site");
        pid_switch = (ListPreference) findPreference("new_pid_switch");
        // The stored pid selects the label, and with nothing stored the first value is assumed. An
        // unrecognised stored value keeps the summary from the XML, whereas onPreferenceChange
        // falls back to the first label.
        switch (sharedPref.getString("new_pid_switch", "01015362077")) {
            case "01015362077":
                pid_switch.setSummary("云知屋正式环境");
                break;
            case "01771083097":
                pid_switch.setSummary("云知屋预发环境");
                break;
            case "00000000000":
                pid_switch.setSummary("丛云正式环境");
                break;
        }
        push_switch = (SwitchPreference) findPreference("push_switch");
        lan_enable = (SwitchPreference) findPreference("lan_enable");
        // The switch reflects the process-wide UDP flag rather than a stored preference, so it
        // matches the state currently in effect.
        lan_enable.setChecked(Global.isUDPOpen);

        SwitchPreference sw_debug = (SwitchPreference) findPreference("debug");
        list_debug_number = (ListPreference) findPreference("debug_number");
        // The log-count list can be edited only while the debug view is off, and the "debug"
        // branch of onPreferenceChange keeps this in step.
        list_debug_number.setEnabled(!debug);
        // The summary is the stored count plus a unit suffix, for example the default "6" shows as
        // 6条.
        list_debug_number.setSummary(TextUtils.concat(String.valueOf(sharedPref.getString("debug_number", "6")), "条"));

        remove_folder.setOnPreferenceClickListener(this);
        sw_debug.setOnPreferenceChangeListener(this);
        list_debug_number.setOnPreferenceChangeListener(this);
        sw_debug_site.setOnPreferenceChangeListener(this);
        remove_oauth.setOnPreferenceClickListener(this);
        debug_log.setOnPreferenceChangeListener(this);
        push_switch.setOnPreferenceChangeListener(this);
        lan_enable.setOnPreferenceChangeListener(this);
        pid_switch.setOnPreferenceChangeListener(this);
        // 未登录时禁用清除目录和第三方解绑
        if (TextUtils.isEmpty(hekrUserActions.getJWT_TOKEN())) {
            remove_oauth.setEnabled(false);
            remove_folder.setEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        // Only the two keys registered for clicks in onCreate reach this method.
        switch (preference.getKey()) {
            case "remove_folder":
                deleteRemoveAllFolder();
                break;
            case "remove_oauth":
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(getResources().getStringArray(R.array.oauth), new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the 0-based row of the oauth array, and unBind shifts it by
                        // one.
                        unBind(which);
                    }
                });
                builder.create().show();
                break;
        }
        // Returning false lets the framework continue its default click handling.
        return false;
    }

    /**
     * 删除自定义文件夹
     */
    private void deleteRemoveAllFolder() {
        // Only success is reported to the user; this adapter overrides no error callback.
        hekrUserActions.deleteFolder(new ActionAdapter<String>() {
            @Override
            public void next(String msg) {
                super.next(msg);
                toastor.showSingletonToast("已清除全部自定义目录！");
            }
        });
    }

    /**
     * 解绑 第三方
     */
    private void unBind(int which) {
        // The 0-based dialog row is sent plus one: row 0 sends 1, and row 2 sends 3. Only success
        // shows a toast.
        hekrUserActions.unbindOAuth(1 + which, new ActionAdapter<String>() {
            @Override
            public void next(String msg) {
                super.next(msg);
                toastor.showSingleLongToast("解绑成功！");
            }
        });
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // 监听 个性化设置 中所有的开关开启以及状态改变操作
        if (preference instanceof SwitchPreference) {
            // Every key handled in this block belongs to a switch, so newValue is a Boolean.
            boolean sw = (boolean) newValue;
            switch (preference.getKey()) {
                case "debug":
                    // 调试界面开关
                    list_debug_number.setEnabled(!sw);
                    // Both the static flag and the HekrHttp debug view follow the switch, and the
                    // count list stays locked while it is on.
                    ViewWindow.debug = sw;
                    HekrHttp.debugView(getActivity(), sw);
                    break;
                case "debug_site":
                    String s = sw
                            ? "切换到测试环境,需要重新登录！"
                            : "切换到线上环境,需要重新登录！";
                    // The new value is applied only in the positive-button handler, so cancelling
                    // leaves the switch unchanged.
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name).setMessage
                            (s).setPositiveButton(R.string.positive_button, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 解绑别名
                            PushTagUtil.unBindAlias(TAG, getActivity());
                            // 退出 主界面退出
                            hekrUserActions.userLogout();
                            //切换 请求地址后台服务器地址
                            ConstantsUtil.setDebugSite(sw);
                            //切换 请求地址HekrSDK地址
                            HekrSDK.setDebugSite(sw);
                            //调用 退出 主界面退出
                            EventBus.getDefault().post(new LogoutEvent(true));
                            // The listener returned false, so the checked state is set by hand
                            // here once the user confirms.
                            sw_debug_site.setChecked(sw);
                            // Turning the test site on also forces the log switch on and shows the
                            // log notification; turning it off leaves logging as it was.
                            if (sw) {
                                //默认打开 日志开关 并且手机栏 添加 history 通知栏
                                debug_log.setChecked(true);
                                LogNotificationAction.showNotification(getActivity());
                            }
                            // Cleanup happens before anything changes: the alias is unbound and
                            // the user logged out, then both layers switch site, then other
                            // screens are told to log out, and only then does this activity close.
                            getActivity().finish();
                        }
                    }).setNegativeButton(R.string.negative_button, null).create().show();
                    // 开关状态在确认后再设置
                    return false;
                // This branch only adds or clears the notification, and returning true below
                // stores the switch value.
                case "debug_log":
                    // 日志 History 总开关
                    if (sw) {
                        LogNotificationAction.showNotification(getActivity());
                    } else {
                        LogNotificationAction.clear(getActivity());
                    }
                    break;
                case "push_switch":
                    // 推送 开关
                    if (sw) {
                        // Push is initialised every time it is switched on, before it is opened.
                        PushAgent.initialize(getActivity());
                        PushAgent.openPush(getActivity());
                        Log.i(TAG, "主动打开推送");
                    } else {
                        Log.i(TAG, "主动关闭推送");
                        PushAgent.closePush(getActivity());
                    }
                    break;
                case "lan_enable":
                    // 局域网控制开关
                    if (sw) {
                        // The state is stored as 1 or 0 and mirrored in Global.isUDPOpen, which
                        // onCreate reads for the switch. The LAN controller is then given the same
                        // state.
                        SpCache.putInt("isOpenUDP", 1);
                        Global.isUDPOpen = true;
                    } else {
                        SpCache.putInt("isOpenUDP", 0);
                        Global.isUDPOpen = false;
                    }
                    Hekr.getHekrLANControl().enableLANControl(Global.isUDPOpen);
                    break;
                case "pid_switch":
                    return false;
            }
        }

        // 监听 个性化设置 中所有的 LIstPreference 组件
        if (preference instanceof ListPreference) {
            switch (preference.getKey()) {
                case "debug_number":
                    // 日志打印 的 条数
                    list_debug_number.setSummary(TextUtils.concat(newValue.toString(), "条"));
                    // List values are numeric strings, so picking "10" sets the limit to 10 and
                    // the summary to 10条.
                    ViewWindow.debug_number = Integer.valueOf(newValue.toString());
                    break;
                case "new_pid_switch":
                    // pid 切换环境监听
                    switch ((String) newValue) {
                        case "01015362077":
                            pid_switch.setSummary("云知屋正式环境");
                            break;
                        case "01771083097":
                            pid_switch.setSummary("云知屋预发环境");
                            break;
                        case "00000000000":
                            pid_switch.setSummary("丛云正式环境");
                            break;
                        default:
                            pid_switch.setSummary("云知屋正式环境");
                            break;
                    }
                    // 解绑别名
                    PushTagUtil.unBindAlias(TAG, getActivity());
                    // 退出 主界面退出
                    hekrUserActions.userLogout();
                    // The new pid reaches both the SDK and the HTTP layer only after the logout,
                    // so the old session ends first.
                    HekrSDK.resetPid((String) newValue);
                    HekrHttp.resetPid((String) newValue);
                    //调用 退出 主界面退出
                    EventBus.getDefault().post(new LogoutEvent(true));
                    //默认打开 日志开关 并且手机栏 添加 history 通知栏
                    debug_log.setChecked(true);
                    LogNotificationAction.showNotification(getActivity());
                    // Unlike the site switch, this runs without confirmation and falls through to
                    // return true, so the new pid is saved.
                    getActivity().finish();
                    break;
            }
        }
        // 返回 true 表示保存新的值
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the fragment is destroyed, it is handed to the application's ref watcher.
        MyApplication.getRefWatcher(getActivity())
                .watch(this);
    }


}

/*
 * Runs the main screen, where a bottom bar switches among four fragments that are created on first
 * use and then shown and hidden in one container. The selected tab index is saved and restored
 * when the activity is recreated. Push data arrives as extras in the launch intent, in onNewIntent
 * and in IntentEvent posts, and it opens the device web page, a force-bind dialog, a linkage
 * dialog or the message list. The activity registers with EventBus in initStart and unregisters in
 * onDestroy, and device alert events are de-duplicated through three lists shared by every alert
 * dialog's callbacks. Logout relaunches this activity with a flag, and onNewIntent turns that flag
 * into finishing and opening the login guide.
 */
package me.welvelor.hummingbird.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import butterknife.BindView;

import com.jaeger.library.StatusBarUtil;
import com.ixronex.library_base.ui.BaseStatusActivity;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;
import com.ixronex.library_okhttp.okhttpnet.event.HttpErrorEvent;
import com.ixronex.library_okhttp.okhttpnet.event.LogoutEvent;
import com.ixronex.library_okhttp.okhttpnet.util.HekrCodeUtil;
import com.ixronex.library_okhttp.okhttpnet.util.HekrHttp;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.house.EditHouseActivity;
import me.welvelor.hummingbird.activity.house.fragment.HouseFragment;
import me.welvelor.hummingbird.activity.login.LoginGuide;
import me.welvelor.hummingbird.application.MyApplication;
import me.welvelor.hummingbird.event.DeviceAlertEvent;
import me.welvelor.hummingbird.event.IntentEvent;
import me.welvelor.hummingbird.event.PushEvent;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.fragment.LinkDragFragment;
import me.welvelor.hummingbird.fragment.MainFragment;
import me.welvelor.hummingbird.fragment.PersonalNewFragment;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ui.AuthPushDialog;
import me.welvelor.hummingbird.ui.PushAlertDialog;
import me.welvelor.hummingbird.util.DealPushNotify;
import me.welvelor.hummingbird.util.MHPushMessage;
import me.welvelor.hummingbird.util.PushTagUtil;
import me.welvelor.hummingbird.ys.Ys;
import me.welvelor.ys7.YsUtil;
import me.welvelor.ys7.ui.BottomNavigationViewEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面 Activity
 */
public class HomeActivity extends BaseStatusActivity implements MainFragment.OnFragmentInteractionListener,
        HouseFragment.OnFragmentInteractionListener,
        BottomNavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "HomeActivity";
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at zero,
     * so the first press always shows the toast.
     */
    private long firsTime = 0;
    /**
     * The fragment now shown in the container. switchContent hides it before showing the next one
     * and compares against it, so choosing the tab already shown does nothing.
     */
    private Fragment currentFragment;
    private MainFragment homeFragment;
    private HouseFragment houseFragment;
    private LinkDragFragment linkSwipeFragment;
    private PersonalNewFragment personalFragment;
    /**
     * Set to 1 once a logout has been handled. Later LogoutEvents then start no second relaunch,
     * and onNewIntent acts on the logout extra only after this is set.
     */
    private int loginTag = 0;
    private HekrHttpActions hekrHttpActions;
    @BindView(R.id.bottom)
    BottomNavigationViewEx bottomNavigationView;
    /**
     * Index of the selected tab: 0 home, 1 house, 2 linkage, 3 personal. It matches the order of
     * the bottom menu items and is the only value saved across recreation.
     */
    private int currentPosition = 0;
    /**
     * Set in initData. deviceLink shows its dialog only while this still returns the activity.
     */
    WeakReference<Activity> mActivityReference;
    /**
     * Keys of device alerts whose dialogs are open. Each key is the device tid followed by the
     * message text, and an alert whose key is already here opens no second dialog.
     */
    private CopyOnWriteArrayList<String> type = new CopyOnWriteArrayList<>();
    /**
     * Open alert dialogs, in the order they were shown. Accepting one dismisses all of them, while
     * dismissing or cancelling one removes only the last entry.
     */
    private CopyOnWriteArrayList<AlertDialog> dialogList = new CopyOnWriteArrayList<>();
    /**
     * Alert events that belong to open dialogs. The list is handed to the web page when an alert
     * is accepted.
     */
    private ArrayList<DeviceAlertEvent> pushList = new ArrayList<>();

    @Override
    protected int getContentId() {
        return R.layout.activity_home;
    }


    @Override
    protected void initStart(Bundle saveBundle) {

        // Registering first means a sticky PushEvent that was posted before this activity existed
        // is delivered right away.
        EventBus.getDefault().register(this);
        Log.i(TAG, "--onCreate--");
        bottomNavigationView.enableAnimation(false);
        bottomNavigationView.enableShiftingMode(false);
        bottomNavigationView.enableItemShiftingMode(false);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        hekrHttpActions = HekrHttpActions.getInstance(this);
        // Adds the home fragment only on a fresh start. After recreation, onRestoreInstanceState
        // chooses the tab instead.
        initFragment();
        Ys.getYsToken(this,null);

    }

    @Override
    protected void initData(Bundle saveBundle) {

        // Must be set before deviceLink runs, because that method dereferences it without a null
        // check.
        mActivityReference = new WeakReference<Activity>(this);
        // The four launch-intent handlers run only when isMHPhone is false. onNewIntent repeats
        // the same check for intents that arrive later.
        if(!MHPushMessage.isMHPhone()) {//美和推送设备
            deviceAlert(getIntent());
            deviceForceBind(getIntent());
            deviceLink(getIntent());
            sysInformation(getIntent());
        }
        //处理未处理的消息
        authUnDealMsg();
        bindPushTag();

    }

    /**
     * Does the same work as refreshPush: it binds the push tag again only when
     * PushTagUtil.isPushTag is false, then checks for unhandled messages.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "--onRestart--");

        //处理未处理的消息
        if (!PushTagUtil.isPushTag) {
            bindPushTag();
        }
        authUnDealMsg();

    }

    /**
     * Sticky, and delivered on the main thread. The handler acts only on events that report
     * isPush, first closing any auth dialog the house fragment shows, then giving the event's id
     * to AuthPushDialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent message) {

        if (message != null && message.isPush()) {
            //隐藏对话框
            if (currentFragment !=null && currentFragment instanceof HouseFragment) {
                ((HouseFragment)currentFragment).dissAuthDialog();
            }
            //弹框
            new AuthPushDialog(this).messageHandler(hekrUserActions,message.getId());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is stored. The bundle goes to the base class through setSaveBundle,
        // and onRestoreInstanceState reads it back through getSaveBundle.
        outState.putInt("currentPosition", currentPosition);
        setSaveBundle(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Rebuilds the tab that was selected: creates its fragment if needed, shows it, records
        // the index and checks the matching menu item. A missing key reads as 0, the home tab, and
        // any value outside 0 to 3 changes nothing.
        switch (getSaveBundle().getInt("currentPosition")) {
            case 0:
                if (homeFragment == null)
                    homeFragment = new MainFragment();
                switchContent(currentFragment, homeFragment);
                currentPosition = 0;
                bottomNavigationView.getMenu().getItem(0).setChecked(true);
                break;
            case 1:
                if (houseFragment == null)
                    houseFragment = new HouseFragment();
                switchContent(currentFragment, houseFragment);
                currentPosition = 1;
                bottomNavigationView.getMenu().getItem(1).setChecked(true);
                break;
            case 2:
                if (linkSwipeFragment == null)
                    linkSwipeFragment = new LinkDragFragment();
                switchContent(currentFragment, linkSwipeFragment);
                currentPosition = 2;
                bottomNavigationView.getMenu().getItem(2).setChecked(true);
                break;
            case 3:
                if (personalFragment == null)
                    personalFragment = new PersonalNewFragment();
                switchContent(currentFragment, personalFragment);
                currentPosition = 3;
                bottomNavigationView.getMenu().getItem(3).setChecked(true);
                break;

        }
    }

    /**
     * 初始化 fragment
     */
    public void initFragment() {

        // saveBundle is null only on a fresh start. In that case the home fragment is added under
        // the tag homeFragment and becomes current without going through switchContent.
        if (saveBundle == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (homeFragment == null)
                homeFragment = new MainFragment();
            currentFragment = homeFragment;
            // 一开始就需要显示的 HomeFragment
            ft.add(R.id.fr_content, homeFragment, "homeFragment").commit();
        }
    }

    /**
     * 切换content
     *
     * @param from 要隐藏的 fragment
     * @param to   要显示的 fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        // Returns early when there is no target or the target is already shown, so choosing the
        // current tab again commits no transaction.
        if (to == null || currentFragment == to)
            return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // A fragment is added the first time it is shown and only shown after that, so each tab
        // keeps its view and state while hidden. For example, going from home to house the first
        // time hides home and adds house; going back hides house and shows home.
        if (!to.isAdded()) {
            if (from == null) {
                ft.add(R.id.fr_content, to).commit();
            } else {
                ft.hide(from).add(R.id.fr_content, to).commit();
            }
        } else {
            if (from == null) {
                ft.show(to).commit();
            } else {
                ft.hide(from).show(to).commit();
            }
        }
        // Updated after the commit so the next switch hides this fragment.
        currentFragment = to;
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Creates the chosen tab's fragment on first use, records its index and switches to it.
        // Returning true, even for an unknown id, lets the bar mark the item as selected.
        switch (item.getItemId()) {
            //首页
            case R.id.item_home:
                if (homeFragment == null)
                    homeFragment = new MainFragment();
                currentPosition = 0;
                switchContent(currentFragment, homeFragment);

                break;
            //家居
            case R.id.item_house:
                if (houseFragment == null)
                    houseFragment = new HouseFragment();
                currentPosition = 1;
                switchContent(currentFragment, houseFragment);
                break;
            case R.id.item_linkage:
                if (linkSwipeFragment == null)
                    linkSwipeFragment = new LinkDragFragment();
                currentPosition = 2;
                switchContent(currentFragment, linkSwipeFragment);
                break;
            case R.id.item_person:
                if (personalFragment == null)
                    personalFragment = new PersonalNewFragment();
                currentPosition = 3;
                switchContent(currentFragment, personalFragment);
                break;
        }
        return true;
    }

    @Override
    public void refreshPush() {
        // Called from the fragment listener interfaces. It does the same work as onRestart.
        if (!PushTagUtil.isPushTag) {
            bindPushTag();
        }
        authUnDealMsg();
    }

    private void authUnDealMsg() {
        // Passes -1 in place of the message id that the PushEvent handler passes. This is the
        // value used when checking for unhandled messages rather than handling one pushed message.
        new AuthPushDialog(this).messageHandler(hekrUserActions,-1);
    }

    /**
     * 设备告警推送
     * @param intent
     */
    public void deviceAlert(Intent intent){
        if (intent!=null){
            // Acts only when pushFlag is true. The serialized device bean and the push JSON go to
            // pushHomeToWeb with no alert list.
            if(intent.getBooleanExtra("pushFlag", false)){
                CommonDeviceBean deviceBean=(CommonDeviceBean) intent.getSerializableExtra("deviceBean");
                String pushJsonMessage=intent.getStringExtra("pushJsonMessage");
                this.pushHomeToWeb(pushJsonMessage,deviceBean,null);
            }
        }
    }

    /**
     * 强制绑定设备弹出框
     */
    public void deviceForceBind(Intent intent){
        // Everything here depends on forceFlag being true. The intent itself is used without a
        // null check.
        if(intent.getBooleanExtra("forceFlag", false)){
            String message=intent.getStringExtra("forceInformation");
            String bindResultMsg=intent.getStringExtra("bindResultMsg");
            String categoryName=intent.getStringExtra("categoryName");
            JSONObject jsonObject;
            try {
                // categoryName is expected to hold JSON with zh_CN and en_US names, and the name
                // matching the app language (language 1 picks zh_CN) replaces it. If parsing
                // fails, the raw string stays and is shown as it is.
                jsonObject = new JSONObject(categoryName);
                if (HekrCodeUtil.getLanguage(this) == 1){
                    categoryName =  jsonObject.getString("zh_CN");
                } else {
                    categoryName =  jsonObject.getString("en_US");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builder;
            // When forceInformation is present, the dialog shows the category name and the
            // bindResultMsg text. When it is empty, the dialog shows a fixed explanation. The
            // forceInformation text itself is only tested, never displayed.
            if(!TextUtils.isEmpty(message)){
                builder= new AlertDialog.Builder(this)
                        .setTitle(R.string.activity_scrolling_device_force_bind_title)
                        .setMessage(TextUtils.concat(getString(R.string.activity_scrolling_device_force_bind_name_tip), categoryName,
                                "\n", getString(R.string.activity_scrolling_device_force_bind_account_name_tip), bindResultMsg))
                        .setPositiveButton(getString(R.string.activity_scrolling_i_know), null);
            }else{
                builder= new AlertDialog.Builder(this)
                        .setTitle(R.string.activity_scrolling_device_force_bind_title)
                        .setMessage(R.string.activity_scrolling_device_force_bind_message_tip)
                        .setPositiveButton(getString(R.string.activity_scrolling_i_know), null);
            }
            // No dialog is shown once the activity is finishing.
            if(!isFinishing())
                builder.create().show();
        }
    }

    /**
     * 联动通知的弹出框
     */
    public void deviceLink(Intent intent){
        // Shows the linkMessage text, or a default string when that text is empty, through the
        // shared one-button dialog.
        if(intent.getBooleanExtra("linkFlag", false)){//联动文案推送消息
            String message=intent.getStringExtra("linkMessage");
            if(mActivityReference.get()!=null){
                if(!TextUtils.isEmpty(message)){
                    if(!isFinishing())
                        displayOneBtnDialog(message);
                }else{
                    if(!isFinishing())
                        displayOneBtnDialog(getString(R.string.home_linkPush_Default_Message));
                }
            }
        }
    }

    /**
     * Static, so one dialog is kept between calls and reused while its owning activity lives. A new
     * link push replaces the text of the open dialog instead of stacking another one.
     */
    private static AlertDialog linkMsgDialog;

    public AlertDialog displayOneBtnDialog(String msg) {
        // The owner check fails for a dialog left over from an earlier instance of this activity,
        // for example after recreation, so a fresh dialog is built for this instance. The dialog
        // is returned to the caller either way.
        if (linkMsgDialog != null && linkMsgDialog.getOwnerActivity() == this) {
            linkMsgDialog.setMessage(msg);
            linkMsgDialog.show();
        } else {
            linkMsgDialog = new AlertDialog.Builder(this)
                    .setMessage(msg)
                    .setPositiveButton(getString(R.string.activity_scrolling_i_know), null)
                    .create();
            // The owner is recorded so that onDestroy dismisses and clears only a dialog that
            // belongs to this instance.
            linkMsgDialog.setOwnerActivity(this);
            linkMsgDialog.show();
        }

        return linkMsgDialog;
    }

    /**
     * 系统消息通知
     */
    public void sysInformation(Intent intent){
        if(intent.getBooleanExtra("sysPushFlag", false)){
            String message=intent.getStringExtra("sysUrl");
            // Forwards sysUrl to MessageListActivity with sysPushFlag set, so that screen handles
            // the system message.
            this.startActivity(new Intent(this, MessageListActivity.class).putExtra("sysPushFlag", true).putExtra("sysUrl", message));
        }
    }

    /**
     * 绑定当前推送的tag
     */
    private void bindPushTag(){
        PushTagUtil.pushTagHelper(this, TAG);
    }

    /**
     * pushList is null when called from deviceAlert. It holds the alert events when called from an
     * accepted alert dialog.
     */
    private void pushHomeToWeb(String pushJsonMessage,CommonDeviceBean deviceBean,ArrayList<DeviceAlertEvent> pushList){

        Intent intent = new Intent(this, CrossWalkViewActivity.class);
        intent.putExtra("pushJsonMessage",pushJsonMessage);
        intent.putExtra("pushList", pushList);
        // The device bean travels as a sticky DeviceEvent rather than as an extra. It is posted
        // before startActivity, so a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(new DeviceEvent(deviceBean));
        startActivity(intent);
    }

    /**
     * 登出事件
     * @param event
     */
    @Subscribe
    public void onEvent(LogoutEvent event) {
        // Only the first logout event sets loginTag and relaunches this activity with CLEAR_TOP
        // and logout=1. That extra is read in onNewIntent.
        if (event.isLogout() && loginTag != 1) {
            loginTag = 1;
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("logout", 1);
            this.startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "主界面启动主界面");

        //登出后跳转到登录引导页
        int flag = intent.getIntExtra("logout", 0);
        // Both checks are needed: the extra marks the logout relaunch, and loginTag shows the
        // logout was handled here. The activity then finishes and opens the login guide.
        if (flag == 1 && loginTag == 1) {
            finish();
            YsUtil.saveYsToken("");
            skipActivity(LoginGuide.class, null);
        }

        // Posts a RefreshEvent only if the home fragment has been created.
        if (intent.getBooleanExtra("YS_ADD_DEV", false)) {
            if (homeFragment != null) {
                EventBus.getDefault().post(new RefreshEvent(1, 3, null));
            }
        }

        if(!MHPushMessage.isMHPhone()) {//美和推送设备
            deviceAlert(intent);
            deviceForceBind(intent);
            deviceLink(intent);
            sysInformation(intent);
        }

    }

    /**
     * 当前消息提示框
     * @param alertEvent
     */
    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceAlertEvent alertEvent){
        // Alerts are keyed by device tid plus message. The same alert from the same device opens
        // one dialog while that dialog is open, but a different message from that device opens
        // another. For example, two "low battery" alerts from tid A give one dialog; once it is
        // dismissed, the key is removed and the next one shows again.
        if (alertEvent.isPushFlag()) {
            String title = alertEvent.getTitle();
            String message = alertEvent.getMessage();
            String nowNotifyType = TextUtils.concat(alertEvent.getDeviceBean().getDevTid(),message).toString();
            final CommonDeviceBean pushDevice = alertEvent.getDeviceBean();
            if(type.isEmpty() || !type.contains(nowNotifyType)) {
                type.add(nowNotifyType);
                pushList.add(alertEvent);
                AlertDialog alertDialog = PushAlertDialog.showAlertDialog(this, title, message, new PushAlertDialog.DialogResult() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        // Accepting any dialog removes the newest entry from pushList and
                        // dismisses every tracked dialog, newest first. It then clears
                        // notifications, opens the web page for this alert with the list, and
                        // empties both tracking lists so later alerts can show again.
                        pushList.remove(pushList.size() - 1);
                        for (int i = dialogList.size() - 1; i >= 0; i--) {
                            AlertDialog alertDialog = dialogList.get(i);
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }
                        dialogList.clear();
                        DealPushNotify.clearAllNotify(HomeActivity.this);
                        HomeActivity.this.pushHomeToWeb(alertEvent.getPushJsonMessage(), pushDevice, pushList);
                        pushList.clear();
                        type.clear();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                        // Dismissing forgets only this alert's key and event and removes the
                        // newest dialog entry, so this same alert can show again later.
                        type.remove(nowNotifyType);
                        pushList.remove(alertEvent);
                        if (dialogList != null && !dialogList.isEmpty()) {
                            dialogList.remove(dialogList.size() - 1);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling does the same cleanup as the negative button.
                        type.remove(nowNotifyType);
                        pushList.remove(alertEvent);
                        if (dialogList != null && !dialogList.isEmpty()) {
                            dialogList.remove(dialogList.size() - 1);
                        }
                    }

                });
                dialogList.add(alertDialog);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntentEvent event){
        // Type 0 handles a device alert, 1 a force bind and 2 a linkage message. Other types are
        // ignored, so sysInformation is never reached from here.
        switch (event.getType()){
            case 0 :
                deviceAlert(event.getIntent());
                break;
            case 1 :
                deviceForceBind(event.getIntent());
                break;
            case 2 :
                deviceLink(event.getIntent());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HttpErrorEvent error) {
        // Sends the HTTP error text to analytics as an error report.
        MobclickAgent.reportError(this, error.toString());
    }

    /**
     * 跳转到主页面
     *
     * @param context
     * @param intent
     */

    public static void startScrollActivity(Context context, Intent intent) {
        // Accepts null and then uses an empty intent. Extras in a given intent go along, but
        // setFlags replaces any flags the caller set with CLEAR_TOP alone.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    //按两下退出
    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // A press more than 2000 ms after the last toasting press shows the toast and restarts the
        // window, while a press inside the window exits. For example, presses at 10000 and 11500
        // ms exit, but presses at 10000 and 12500 ms only show the toast again.
        if (secondTime - firsTime > 2000) {
            //再按一次退出
            showToaster(R.string.exit);
            firsTime = System.currentTimeMillis();
        } else {
            // Tells analytics the process is ending before the activity finishes.
            MobclickAgent.onKillProcess(this);
            finish();
            HekrHttp.debugView(this, false);
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "--onStop--");
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Dismisses and clears only a dialog owned by this instance, so the static field does not
        // keep holding this destroyed activity.
        if (linkMsgDialog != null && linkMsgDialog.getOwnerActivity() == this) {
            linkMsgDialog.dismiss();
            linkMsgDialog = null;
        }
        super.onDestroy();
        hekrHttpActions.cancelTagNet();

        Log.i(TAG, "--onDestroy--");
        // Hands this activity to the application's leak watcher once it is destroyed.
        MyApplication.getRefWatcher(this).watch(this);

        // Unregistered last, so events are received until teardown is done.
        EventBus.getDefault().unregister(this);
    }

    //状态栏透明
    @Override
    protected void setStatusStyle() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 50, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to houseFragment only when the request code is HouseFragment's folder flag and
        // the result code is EditHouseActivity's folder flag.
        if (requestCode == HouseFragment.REFRESH_FOLDER_FLAG && resultCode == EditHouseActivity.REFRESH_FOLDER_FLAG) {
            houseFragment.onActivityResult(requestCode, resultCode, data);
        }
    }



}

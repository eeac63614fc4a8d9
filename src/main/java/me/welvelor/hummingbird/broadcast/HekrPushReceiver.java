/*
 * Turns push payloads into notifications, toasts and EventBus events. onReceive reads the int
 * extra "channelType", pulls the JSON string from that channel's extra and passes it with a
 * messageType code to messageDeal, which dispatches on the payload's "pushType". Code 0 gets a
 * system notification whose PendingIntent opens HomeActivity with flag extras, code 3 gets events
 * or toasts only, and codes 1 and 2 produce no notification; among all handlers their only effect
 * is the RefreshEvent posted for an ACCEPT authorization result. Every notification goes through
 * the single mBuilder field, which initData rebuilds on each broadcast before any handler runs.
 */
package me.welvelor.hummingbird.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.litesuits.common.assist.Base64;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.util.ViewWindow;

import java.io.UnsupportedEncodingException;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.HomeActivity;
import me.welvelor.hummingbird.event.DeviceAlertEvent;
import me.welvelor.hummingbird.event.IntentEvent;
import me.welvelor.hummingbird.event.PushEvent;
import me.welvelor.hummingbird.event.RefreshEvent;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.util.CommonHelper;
import me.welvelor.hummingbird.util.MHPushMessage;
import me.welvelor.support.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息的广播接收器
 * 消息分发器:post发送
 */
public class HekrPushReceiver extends BroadcastReceiver {
    private static final String TAG = "HekrPushReceiver";
    private HekrUserActions hekrUserActions;
    private HekrHttpActions hekrHttpActions;
    private Toastor toastor;
    private NotificationManager mNotificationManager;
    /**
     * Shared builder that handlers mutate before notify; text or title they leave unset keeps its
     * earlier value, which for the title is the app name from initNotify.
     */
    private NotificationCompat.Builder mBuilder;


    /**
     * Picks the payload extra by channel: 0 reads "data", 1 reads "miMessageClick", 2 reads
     * "pushMsg" from the extras bundle.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (null != intent) {
            // Runs before parsing, so the actions, toaster and builder exist for every handler
            // called below.
            initData(context);
            // A missing extra yields -1, which matches no case, so the broadcast is ignored.
            int channelType = intent.getIntExtra("channelType",-1);
            switch (channelType){
                    case 0:{
                        String data = intent.getStringExtra("data");
                        Log.i(TAG, "个推透传消息:" + data);
                        debugView("个推透传消息:"+data);
                        // On devices where isMHPhone() is true, code 3 makes handlers post events
                        // instead of showing notifications.
                        if(!MHPushMessage.isMHPhone()){
                            messageDeal(context,data,0);
                        }else{
                            // 如果是magicbox，弹窗
                            messageDeal(context,data,3);
                        }
                    }
                    break;
                case 1:{
                    String miPushMessage = intent.getStringExtra("miMessageClick");
                    Log.i(TAG, "小米通知栏点击消息:" + miPushMessage);
                    debugView("小米通知栏点击消息:"+miPushMessage);
                    messageDeal(context,miPushMessage,1);
                }
                break;

                case 2:{
                    Bundle bundle = intent.getExtras();
                    String content = bundle.getString("pushMsg");
                    Log.i(TAG, "华为通知栏点击消息：" + content);
                    debugView("华为通知栏点击消息:"+content);
                    // The channel 2 content is converted by CommonHelper.HuaWeiMsg and turned back
                    // into a string so that messageDeal can parse it like the other channels.
                    messageDeal(context,CommonHelper.HuaWeiMsg(content).toString(),2);
                }
                break;
            }
        }
    }

    /**
     * Gets the shared action singletons and builds the toaster on the application context, so it
     * does not hold the receiving context.
     */
    public void initData(Context context){
        hekrUserActions = HekrUserActions.getInstance(context);
        hekrHttpActions = HekrHttpActions.getInstance(context);
        toastor = new Toastor(context.getApplicationContext());
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        initNotify(context);
    }

    /**
     * Sets the defaults every notification starts from: app name title, icons, max priority, sound
     * and vibration; customNotify later replaces the content intent.
     */
    private void initNotify(Context context) {
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentIntent(getDefaultIntent(context, Notification.FLAG_AUTO_CANCEL))
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.mipmap.tips)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.appicon))
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_MAX) // 设置该通知优先级
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
    }

    /**
     * 三大渠道消息
     * @param context
     * @param data
     * @param messageType 0:来自于个推，1：来自于小米，2：来自于华为，3：来自于个推【MagicBox】
     */
    private void messageDeal(final Context context,String data,final int messageType){
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Payloads without "pushType", or arriving while no JWT token is stored, are dropped
            // without any log.
            if(jsonObject.has("pushType")&&!TextUtils.isEmpty(hekrUserActions.getJWT_TOKEN())){
                switch (jsonObject.getString("pushType")){
                    // Device alerts need non-empty devTid, title and message; if any is missing
                    // the alert is skipped entirely.
                    case "DEVICE_ALERT":
                        //  标识是来自推送的信息
                        if(jsonObject.has("devTid")&&!TextUtils.isEmpty(jsonObject.getString("devTid"))
                                && jsonObject.has("message")
                                && jsonObject.has("title")
                                &&!TextUtils.isEmpty(jsonObject.getString("title"))
                                &&!TextUtils.isEmpty(jsonObject.getString("message"))) {
                            String pushDevTid = jsonObject.getString("devTid");
                            String message = jsonObject.getString("message");
                            String title = jsonObject.getString("title");
                            String subDevTid = "";
                            String pushJsonMessage = "";
                            // subDevTid is optional; left empty, intoControlPage treats devTid as
                            // the device itself.
                            if(jsonObject.has("subDevTid")){
                                subDevTid = jsonObject.getString("subDevTid");
                            }
                            try {
                                // The whole payload is Base64-encoded from its UTF-8 bytes so that
                                // it can travel as one string extra to the control page and the
                                // DeviceAlertEvent.
                                pushJsonMessage = Base64.encodeToString(jsonObject.toString().getBytes("UTF-8"), Base64.DEFAULT);
                                intoControlPage(title,context,pushDevTid,subDevTid,message,pushJsonMessage, messageType);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case "REVERSE_AUTHORIZATION":
                        showAuthNotify(context, messageType);
                        break;
                    case "REVERSE_AUTHORIZATION_RESULT":
                        //授权消息处理
                        if(jsonObject.has("result")){
                            String message = "";
                            if(jsonObject.has("message")){
                                message = jsonObject.getString("message");
                            }
                            // The three checks are independent; a result other than ACCEPT, REJECT
                            // or EXCEPTION does nothing. ACCEPT posts RefreshEvent(1) for every
                            // messageType.
                            if(TextUtils.equals(jsonObject.getString("result"), "ACCEPT")){
                                showResultAuthNotify(context,1, messageType, "");
                                EventBus.getDefault().post(new RefreshEvent(1));
                            }
                            if(TextUtils.equals(jsonObject.getString("result"), "REJECT")){
                                showResultAuthNotify(context,2, messageType, message);
                            }

                            if(TextUtils.equals(jsonObject.getString("result"), "EXCEPTION")){
                                // EXCEPTION uses the overload without a context, which sets a
                                // fixed title and the server message.
                                showResultAuthNotify(3, messageType, message);
                            }
                        }
                        break;
                    case "INFORMATION":
                        // Information pushes are handled only for code 0; a missing or empty "url"
                        // is passed on as "".
                        if(messageType == 0){
                            if(jsonObject.has("url") && !TextUtils.isEmpty(jsonObject.getString("url"))){
                                String url = jsonObject.getString("url");
                                showInformationActivityNotify(context.getString(R.string.push_information), url,context);
                            }else{
                                showInformationActivityNotify(context.getString(R.string.push_information), "",context);
                            }
                        }
                        break;
                    case "DEVICE_FORCEBIND":
                        // The notification is shown even when fields are missing; in that case the
                        // extras carry empty strings.
                        if(jsonObject.has("devTid")&&!TextUtils.isEmpty(jsonObject.getString("devTid"))
                                && jsonObject.has("bindResultMsg")
                                && jsonObject.has("CategoryName"))
                        {
                            String forceInformation =jsonObject.getString("devTid");
                            String bindResultMsg = jsonObject.getString("bindResultMsg");
                            // get().toString() also accepts a non-string CategoryName, such as a
                            // number.
                            String categoryName = jsonObject.get("CategoryName").toString();
                            showForceBind(context, forceInformation, bindResultMsg, categoryName, messageType);
                        }else{
                            showForceBind(context, "", "", "", messageType);
                        }
                        break;
                        // The text passed on is chosen in order: a non-empty "message", else a
                        // non-empty "devTid", else "".
                        case "IFTTT_RESULT":
                            //【连接页面：IFTTT结果处理】
                            if(jsonObject.has("message") && !TextUtils.isEmpty(jsonObject.getString("message"))){
                                String message = jsonObject.getString("message");
                                showLink(context,message, messageType);
                            }else if(jsonObject.has("devTid") && !TextUtils.isEmpty(jsonObject.getString("devTid"))){
                                String message = jsonObject.getString("devTid");
                                showLink(context,message, messageType);
                            }else{
                                showLink(context,"", messageType);
                            }
                            break;
                }
            }

        }catch (JSONException e){
            // Reached when data is not valid JSON or a required field has the wrong type; the raw
            // payload is logged.
            Log.i(TAG, "推送消息体不符合要求:" + data);
            e.printStackTrace();
        }
    }

    /**
     * 推送通知栏【授权申请】
     * @param context
     * @param messageType
     */
    private void showAuthNotify(Context context,int messageType){
        // The same id goes into the notification and the PushEvent, so subscribers can cancel
        // exactly this notification.
        int notifyId = randomNotifyId();
        if(messageType == 0){
            Intent resultIntent = new Intent(context, HomeActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means an earlier pending HomeActivity intent
            // with code 0 has its extras replaced by this intent's.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            customNotify("", context.getResources().getString(R.string.receiver_push_auth_have_a_message_tip), notifyId, pendingIntent);
            EventBus.getDefault().post(new PushEvent(true, notifyId));
        }else if (messageType ==3){
            //MagicBox场景不弹通知栏，只发送事件
            EventBus.getDefault().post(new PushEvent(true, notifyId));
        }
    }

    /**
     * 推送通知栏【控制页面】
     * @param context
     * @param pushDevTid
     * @param message
     * @param messageType
     */
    private void intoControlPage(final String title, final Context context, final String pushDevTid, final String subDevTid, final String message, final String pushJsonMessage, final int messageType){
        // One id is shared by the DeviceAlertEvent, the intent's "notifyId" extra and the
        // notification itself.
        final int notifyId = randomNotifyId();
        String reallyParentTid = "";
        String reallyTid = pushDevTid;
        // With a sub-device, the lookup targets it under its parent; for devTid "A" and subDevTid
        // "B", reallyTid is "B" and reallyParentTid is "A".
        if(!TextUtils.isEmpty(subDevTid)){
            reallyTid = subDevTid;
            reallyParentTid = pushDevTid;
        }
        if(messageType == 0){
            final Intent resultIntent = new Intent(context, HomeActivity.class);
            // CLEAR_TOP brings an existing HomeActivity forward and clears activities above it,
            // instead of stacking a new one.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The device lookup is asynchronous; the event and notification are sent only from the
            // callback, and only when a device bean comes back.
            CommonHelper.getDeviceUseTid(hekrHttpActions, reallyParentTid, reallyTid, new CommonHelper.CallBack() {
                @Override
                public void callBackDevice(CommonDeviceBean deviceBean) {
                    if (deviceBean != null) { //  只有拿到deviceBean才能进控制页面
                        // A fresh request code gives each alert its own PendingIntent, so a later
                        // alert does not overwrite the extras of an earlier one.
                        int requestCode = randomRequestId();
                        EventBus.getDefault().post(new DeviceAlertEvent(notifyId, deviceBean, title, message, true, pushJsonMessage));
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, showDetailPageGetIntent(resultIntent, message, deviceBean, notifyId, pushJsonMessage), PendingIntent.FLAG_UPDATE_CURRENT);
                        customNotify(title, message, notifyId, pendingIntent);
                    }
                }
            });
        }else if(messageType == 3) {
            CommonHelper.getDeviceUseTid(hekrHttpActions, reallyParentTid, reallyTid, new CommonHelper.CallBack() {
                @Override
                public void callBackDevice(CommonDeviceBean deviceBean) {
                    if (deviceBean != null) { //  只有拿到deviceBean才能进控制页面
                        EventBus.getDefault().post(new DeviceAlertEvent(notifyId, deviceBean, title, message, true, pushJsonMessage));
                    }
                }
            });
        }
    }



    /**
     * 功能：显示强制绑定的通知
     * @param context
     * @param forceInformation
     * @param bindResultMsg
     */
    private void showForceBind(Context context,String forceInformation,
                               String bindResultMsg,String categoryName,int messageType){
        // Code 0 notifies with id -1, so customNotify picks a random id; code 3 hands the same
        // extras to subscribers instead.
        if(messageType == 0){
            Intent resultIntent = new Intent(context, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, showForceBindGetIntent(resultIntent, forceInformation, bindResultMsg, categoryName), PendingIntent.FLAG_UPDATE_CURRENT);
            customNotify("", context.getString(R.string.force_device_notify_message), -1,pendingIntent);
        }else if (messageType == 3){
            EventBus.getDefault().post(new IntentEvent(1,showForceBindGetIntent(new Intent(), forceInformation, bindResultMsg, categoryName)));
            // Sticky, so a subscriber that registers after this broadcast still receives the
            // refresh.
            EventBus.getDefault().postSticky(new RefreshEvent(1));
        }
    }

    /**
     * 显示IFFF结果点击通知
     * @param linkMessage
     */
    private void showLink(Context context,String linkMessage, int messageType){
        // Code 0 both notifies and posts IntentEvent(2); code 3 only posts the event.
        Intent resultIntent = new Intent(context, HomeActivity.class);
        if(messageType == 0){
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, showLinkGetIntent(resultIntent, linkMessage), PendingIntent.FLAG_UPDATE_CURRENT);
            customNotify("", context.getString(R.string.hekrPush_link_default_message), -1,pendingIntent);
            // A separate Intent is built because showLinkGetIntent fills in and returns the intent
            // it is given.
            EventBus.getDefault().post(new IntentEvent(2, showLinkGetIntent(new Intent(), linkMessage)));
        }else if(messageType == 3){
            EventBus.getDefault().post(new IntentEvent(2, showLinkGetIntent(new Intent(), linkMessage)));
        }

    }

    /**
     * 消息内容 标题
     */
    private void showInformationActivityNotify(String message,String url,Context context) {
        // The flag and url extras tell HomeActivity that it was opened from an information push;
        // an empty url is still sent.
        Intent resultIntent = new Intent(context, HomeActivity.class);
        resultIntent.putExtra("sysPushFlag", true);
        resultIntent.putExtra("sysUrl", url);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        customNotify("", message, -1,pendingIntent);
    }

    /**
     * Authorization result: type 1 shows the accept tip, and type 2 shows the reject tip followed
     * by the server message on a new line. The content intent stays the default one from
     * initNotify, because customNotify is not used here.
     */
    private void showResultAuthNotify(Context context, int type, int messageType, String message) {
        StringBuilder text = new StringBuilder();
        mBuilder.setAutoCancel(true);
        switch (type) {
            case 1:
                mBuilder.setContentText(context.getResources().getString(R.string.receiver_push_auth_tip));
                text.append(context.getResources().getString(R.string.receiver_push_auth_tip));
                break;
            case 2:
                mBuilder.setContentText(context.getResources().getString(R.string.receiver_push_auth_disagree_tip));
                text.append(context.getResources().getString(R.string.receiver_push_auth_disagree_tip)).append("\n");
                text.append(message);
                break;
        }
        // Code 0 gets both a notification and a toast; code 3 gets only the toast. Any other code
        // gets neither.
        if(messageType == 0){
            mNotificationManager.notify(randomNotifyId(), mBuilder.build());
            if (!TextUtils.isEmpty(text)) {
                toastor.showSingleLongToast(String.valueOf(text));
            }
        }else if(messageType == 3){
            if (!TextUtils.isEmpty(text)) {
                toastor.showSingleLongToast(String.valueOf(text));
            }
        }

    }

    /**
     * Handles only type 3, replacing the app-name title with a fixed failure title and showing the
     * server message; it notifies for code 0 and shows no toast.
     */
    private void showResultAuthNotify(int type, int messageType, String message) {
        mBuilder.setAutoCancel(true);
        switch (type) {
            case 3:
                mBuilder.setContentTitle("多设备授权失败");
                mBuilder.setContentText(message);
                break;
        }
        if(messageType == 0){
            mNotificationManager.notify(randomNotifyId(), mBuilder.build());
        }
    }

    /**
     * An id of -1 means "pick a random id"; any other id is reused as given, so a later notify
     * with the same id replaces that notification.
     */
    private void customNotify(String title, String message, int id, PendingIntent pendingIntent) {
        int notifyId = randomNotifyId();
        mBuilder.setAutoCancel(true);
        // Empty title or message leaves the builder's current value, so callers passing "" keep
        // the app name title.
        if(!TextUtils.isEmpty(title)){
            mBuilder.setContentTitle(title);
        }
        if(!TextUtils.isEmpty(message)){
            mBuilder.setContentText(message);
        }

        // Replaces the default content intent set in initNotify, so a tap opens the caller's
        // target.
        mBuilder.setContentIntent(pendingIntent);
        if (id == -1) {
            mNotificationManager.notify(notifyId, mBuilder.build());
        } else {
            mNotificationManager.notify(id, mBuilder.build());
        }
    }

    /**
     * 推送跳到控制页时设置需要携带的参数
     * @param intent
     * @param message
     * @param deviceBean
     * @param pushJsonMessage
     * @return
     */
    private Intent showDetailPageGetIntent(Intent intent, String message, CommonDeviceBean deviceBean, int notifyId, String pushJsonMessage) {
        // Fills the given intent in place and returns it; the device bean goes in as a
        // Serializable inside a bundle, next to the push message, a flag, the notification id and
        // the encoded payload.
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceBean", deviceBean);
        intent.putExtras(bundle);
        intent.putExtra("message", message);
        intent.putExtra("pushFlag", true);
        intent.putExtra("notifyId", notifyId);
        intent.putExtra("pushJsonMessage", pushJsonMessage);
        return intent;
    }

    /**
     * 强制绑定
     * @param intent
     * @param forceInformation
     * @param bindResultMsg
     * @param categoryName
     * @return
     */
    private Intent showForceBindGetIntent(Intent intent, String forceInformation,
                                          String bindResultMsg,String categoryName) {
        // Fills the given intent in place and returns the same object, so callers can pass a new
        // Intent or the HomeActivity intent.
        intent.putExtra("forceFlag", true);
        intent.putExtra("forceInformation", forceInformation);
        intent.putExtra("bindResultMsg",bindResultMsg);
        intent.putExtra("categoryName",categoryName);
        return intent;
    }

    /**
     * 显示IFFF结果点击通知
     * @param intent
     * @param linkMessage
     * @return
     */
    private Intent showLinkGetIntent(Intent intent, String linkMessage) {
        // Fills the given intent in place and returns it; linkFlag marks the intent as coming from
        // this kind of push.
        intent.putExtra("linkFlag", true);
        intent.putExtra("linkMessage", linkMessage);
        return intent;
    }

    /**
     * 默认通知
     */
    private PendingIntent getDefaultIntent(Context context, int flags) {
        // An empty Intent with request code 1 serves only as a placeholder until customNotify sets
        // a real content intent.
        return PendingIntent.getActivity(context, 1, new Intent(), flags);
    }

    /**
     * 广播接受消息时调试view
     */
    private void debugView(String msg){
        // Shows each received payload on screen through ViewWindow, in the accent colour.
        ViewWindow.showView(msg, R.color.colorAccent);
    }

    /**
     * 随机生成一个正整数作为通知id
     * @return
     */
    private int randomNotifyId() {
        // Math.random() is in [0, 1), so the product is 0 to MAX_VALUE - 2 and the result is 1 to
        // MAX_VALUE - 1; for example, 0.0 gives 1. It is never 0 or -1, the values that
        // clearIdNotify skips and that customNotify treats as "pick one".
        return (int) (Math.random() * (Integer.MAX_VALUE - 1)) + 1;
    }

    private int randomRequestId() {
        // The sum of two random terms, 0 to 7999 and 0 to 599999, gives a request code between 0
        // and 607998.
        return (int) (Math.random() * 8000)+ (int) (Math.random() * 600*1000);
    }
}

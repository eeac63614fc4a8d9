/*
 * Shows the details of one device alert and lets the user open that device's control page.
 * initSaveBundle fills in the logo, name, date and message from the "contentBean" argument, then
 * shows a progress dialog while getNewDev looks up the alerting device. The dialog is dismissed
 * whether the lookup succeeds, fails or is skipped. Tapping "into" passes the result to
 * introControl, which opens CrossWalkViewActivity with the alert as Base64 JSON and posts the
 * device as a sticky DeviceEvent, or shows a toast if no device was found.
 */
package me.welvelor.hummingbird.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.litesuits.common.assist.Base64;
import com.litesuits.common.assist.Toastor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.CrossWalkViewActivity;
import me.welvelor.hummingbird.bean.DeviceAlertBean;
import me.welvelor.hummingbird.dbhelper.DeviceCacheUtil;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ui.CustomProgress;
import me.welvelor.support.utils.Log;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DeviceAlertDetailFragment extends com.ixronex.library_base.ui.BaseFragment implements View.OnClickListener {

    private static final String TAG = "DeviceAlertDetailFragment";
    @BindView(R.id.device_logo)
    ImageView deviceLogo;
    @BindView(R.id.device_name)
    TextView deviceName;
    @BindView(R.id.device_alert_time)
    TextView deviceTime;
    @BindView(R.id.device_desc)
    TextView deviceDesc;
    @BindView(R.id.into)
    Button into;
    /**
     * Alert record from the "contentBean" argument; it is read again by onClick and introControl
     * when the user taps.
     */
    private DeviceAlertBean.ContentBean contentBean;
    private CommonDeviceBean alertDevice;
    private DeviceCacheUtil deviceCacheUtil;
    private HekrHttpActions hekrHttpActions;
    private DisplayImageOptions options;
    protected CustomProgress customProgress;

    @Override
    protected boolean isBind() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_device_alert_detail;
    }

    @Override
    protected void initSaveBundle(View view_content, Bundle saveBundle) {
        contentBean = (DeviceAlertBean.ContentBean) getArguments().getSerializable("contentBean");
        deviceCacheUtil = new DeviceCacheUtil();
        hekrHttpActions = HekrHttpActions.getInstance(getActivity());
        // The placeholder logo shows while loading, on failure and for an empty URL; RGB_565 uses
        // 2 bytes per pixel instead of the 4 used by ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_hekr_logo).showImageOnFail(R.mipmap.ic_hekr_logo)
                .showImageForEmptyUri(R.mipmap.ic_hekr_logo).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100).build();
        ImageLoader.getInstance().displayImage(contentBean.getLogo(), deviceLogo, options);
        // The name falls back from the device's own name to the product's zh_CN name, then to the
        // category's zh_CN name. Any exception, such as a null name object, skips the remaining
        // setText calls but not the rest of the method.
        try {
            if (!TextUtils.isEmpty(contentBean.getDeviceName())) {
                deviceName.setText(contentBean.getDeviceName());
            } else if (!TextUtils.isEmpty(contentBean.getProductName().getZh_CN())) {
                deviceName.setText(contentBean.getProductName().getZh_CN());
            } else {
                deviceName.setText(contentBean.getCategoryName().getZh_CN());
            }
            deviceTime.setText(getTimeStr(contentBean.getReportTime()));
            deviceDesc.setText(contentBean.getContent());
        } catch (Exception e) {

        }
        into.setOnClickListener(this);
        showProgress(true);
        String devTid = "",parentDevTid = null;
        // For a sub-device alert, the device is looked up by subDevTid with devTid as its parent.
        // Otherwise devTid is used alone and the parent stays null.
        if (contentBean!=null){
            if(!TextUtils.isEmpty(contentBean.getSubDevTid())){
                devTid = contentBean.getSubDevTid();
                parentDevTid = contentBean.getDevTid();
            }else {
                devTid = contentBean.getDevTid();
            }
        }
        // No request is sent without a devTid. alertDevice then stays null, and "into" shows the "no device"
        // toast.
        if(!TextUtils.isEmpty(devTid))
        hekrHttpActions.getNewDev(parentDevTid, devTid, new ActionAdapter<CommonDeviceBean>() {
            @Override
            public void next(CommonDeviceBean commonDeviceBean) {
                super.next(commonDeviceBean);
                // alertDevice is set only on success. After an error it stays null.
                alertDevice = commonDeviceBean;
                dismissProgress();
            }

            @Override
            public void error(Call call, Response response, Exception e, int errorCode) {
                super.error(call, response, e, errorCode);
                dismissProgress();
                Log.i(TAG,"告警设备信息查询失败");
            }
        });
        else dismissProgress();
    }

    /**
     * time is in milliseconds since the epoch, formatted in the default time zone with only the
     * date kept. For example, 09:00 and 23:59 on the same day give the same string.
     */
    private String getTimeStr(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date d = new Date(time);
        return simpleDateFormat.format(d);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.into:
                Log.i(TAG, "contentBean.getDevTid():" + contentBean.getDevTid());
                Log.i(TAG, "网关子设备subDevTid:" + contentBean.getSubDevTid());
                // alertDevice is null until getNewDev succeeds, so a tap before the response
                // arrives shows the no-device toast.
                introControl(alertDevice);
                break;
        }
    }


    /**
     * 打开告警设备的控制页面
     */
    private void introControl(CommonDeviceBean deviceBean) {
        if (deviceBean == null) {
            Toastor toastor = new Toastor(getActivity());
            toastor.showLongToast("无该告警记录设备");
            return;
        } else {
            // JSONObject.put with a null value removes the key, so an alert that is not from a
            // sub-device sends no subDevTid field; errno is always 0.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message", contentBean.getContent());
                jsonObject.put("devTid", contentBean.getDevTid());
                jsonObject.put("subDevTid", contentBean.getSubDevTid());
                jsonObject.put("errno", 0);
                String str = Base64.encodeToString(jsonObject.toString().getBytes("UTF-8"), Base64.DEFAULT);
                getActivity().startActivity(new Intent(getActivity(), CrossWalkViewActivity.class)
                        .putExtra("pushJsonMessage", str).putExtra("subDevTid", contentBean.getSubDevTid()).putExtra("deviceAlertPage", true));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Posted sticky so a subscriber that registers after the activity starts still
            // receives the device. It is posted even if building or starting the intent threw.
            EventBus.getDefault().postSticky(new DeviceEvent(deviceBean));
        }
    }

    /**
     * Creates a new dialog while attached to an activity; otherwise it shows the dialog already
     * held in customProgress.
     */
    protected void showProgress(boolean cancelable) {
        if (getActivity() != null) {
            customProgress = CustomProgress.show(getActivity(), cancelable, null);
        } else {
            customProgress.show();
        }
    }

    protected void dismissProgress() {
        if (getActivity() != null && customProgress != null) {
            customProgress.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls cancelTagNet on the HTTP helper, then closes the Realm opened through
        // DeviceCacheUtil.
        hekrHttpActions.cancelTagNet();
        deviceCacheUtil.closeRealm();
    }
}

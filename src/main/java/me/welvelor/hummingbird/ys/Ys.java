/*
 * Static helpers for the Ys camera flow. They load the camera list and a token through
 * HekrHttpActions, ask the user for a 9-character serial, and start the config screen once a token
 * exists. They also convert a generic device bean's JSON params into EZDeviceInfo or EZCameraInfo.
 * The token is read from YsUtil, and getYsTokenAndBind fetches it first only when it is empty.
 */
package me.welvelor.hummingbird.ys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ys.bean.YsParamsBean;
import me.welvelor.ys7.YsSDK;
import me.welvelor.ys7.YsUtil;
import me.welvelor.ys7.activity.SeriesNumSearchActivity;

import okhttp3.Call;
import okhttp3.Response;

public class Ys {

    ///////// 获取萤石设备列表 /////////

    public static void getYsDevices(Context context, final GetThirdDevicesListener getYsDevicesListener) {
        // The list comes back filtered to DeviceType.YS_CAMERA. On failure the request state
        // integer is passed through as the error code.
        HekrHttpActions.getInstance(context).getThirdDevices(HekrHttpActions.DeviceType.YS_CAMERA,
                new ActionAdapter<ArrayList<CommonDeviceBean>>() {
            @Override
            public void next(ArrayList<CommonDeviceBean> thirdDevices) {
                super.next(thirdDevices);
                getYsDevicesListener.getYsDevicesSuccess(thirdDevices);
            }

            @Override
            public void error(Call call, Response response, Exception e, int state) {
                super.error(call, response, e, state);
                getYsDevicesListener.getYSDevicesFail(state);
            }
        });
    }

    ////////// 获取Token //////////

    public static void getYsToken(Context context, GetYsTokenListener getYsTokenListener) {
        HekrHttpActions.getInstance(context).getYsToken(getYsTokenListener);
    }

    ////////////////// 初始化相关 //////////////////

    public static void inputYsNumber(final Activity context, final boolean isFinish) {
        // The layout_remove_item view and its et_folder_name field are reused as the serial input.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_remove_item, null);
        final AppCompatEditText editText = (AppCompatEditText) view.findViewById(R.id.et_folder_name);
        // The filter stops input at 9 characters, and the positive button acts only when the
        // trimmed text has exactly 9. For example, "12345678" just closes the dialog without
        // binding.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        editText.setFocusable(true);
        new AlertDialog.Builder(context)
                .setTitle("设备机身上的9位序列号")
                .setView(view)
                .setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editText.getText().toString().trim().length() == 9) {
                            getYsTokenAndBind(context, isFinish, editText.getText().toString().trim(), true);
                        }
                    }
                })
                .setNegativeButton(R.string.negative_button, null)
                .create()
                .show();
    }

    public static void getYsTokenAndBind(final Activity context, final boolean isFinish, final String result, final boolean isInputNumber) {
        // If no token is cached, one is fetched first and the rest runs in the success callback.
        // On token failure nothing happens: no screen starts and the activity stays open.
        if (TextUtils.isEmpty(YsUtil.getYsToken())) {
            getYsToken(context, new GetYsTokenListener() {
                @Override
                public void getYsTokenSuccess() {
                    // isInputNumber chooses the by-number config, which uses result. Otherwise the
                    // generic config starts and result is ignored.
                    if (isInputNumber) {
                        YsUtil.startYsConfigByNumber(context, result, SeriesNumSearchActivity.class);
                    } else {
                        YsUtil.startYsConfig(context, SeriesNumSearchActivity.class);
                    }
                    // The activity finishes only after the config screen has been started.
                    if (isFinish) {
                        context.finish();
                    }
                }

                @Override
                public void getYsTokenFail(int errorCode) {

                }
            });
        } else {
            if (isInputNumber) {
                YsUtil.startYsConfigByNumber(context, result, SeriesNumSearchActivity.class);
            } else {
                YsUtil.startYsConfig(context, SeriesNumSearchActivity.class);
            }
            if (isFinish) {
                context.finish();
            }
        }
    }

    public void flipVideo() throws BaseException {
        YsSDK.getOpenSDK().controlVideoFlip("", 0, EZConstants.EZPTZDisplayCommand.EZPTZDisplayCommandFlip);
    }

    public interface GetThirdDevicesListener {
        void getYsDevicesSuccess(List<CommonDeviceBean> commonDeviceBean);

        void getYSDevicesFail(int errorCode);
    }

    public interface GetYsTokenListener {
        void getYsTokenSuccess();

        void getYsTokenFail(int errorCode);
    }

    /**
     * GetCamerasInfoListTask uses this listener to report a single device's info.
     */
    public interface GetYsDevicesInfoListener {
        void getYsDevicesSuccess(EZDeviceInfo ezDeviceInfo);

        void getYSDevicesFail(int errorCode);
    }

    /**
     * Only devType "YS_CAMERA" is converted; any other type returns null. Params are written to
     * JSON text and parsed into YsParamsBean. A null deviceBean or null params throws here,
     * because nothing in this method catches.
     */
    public static EZDeviceInfo getYSDevices(CommonDeviceBean deviceBean) {
        EZDeviceInfo ezDeviceInfo;
        if (TextUtils.equals("YS_CAMERA", deviceBean.getDevType())) {
            YsParamsBean ysParamsBean = JSON.parseObject(deviceBean.getParams().toJSONString(), YsParamsBean.class);
            ezDeviceInfo = Ys.getYSDevices(ysParamsBean);
        } else {
            ezDeviceInfo = null;
        }
        return ezDeviceInfo;
    }

    /**
     * This never returns null. If a getter or setter throws, the error is printed and info keeps
     * whatever fields were set before the failure.
     */
    public static EZDeviceInfo getYSDevices(YsParamsBean ysParamsBean) {
        EZDeviceInfo info = new EZDeviceInfo();
        try {
            info.setDefence(ysParamsBean.getDefence());
            info.setIsEncrypt(ysParamsBean.getIsEncrypt());
            info.setDeviceSerial(ysParamsBean.getDeviceSerial());
            info.setDeviceName(ysParamsBean.getDeviceName());
            info.setStatus(ysParamsBean.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static EZCameraInfo getYSCamera(CommonDeviceBean deviceBean) {
        EZCameraInfo ezCameraInfo;
        if (TextUtils.equals("YS_CAMERA", deviceBean.getDevType())) {
            YsParamsBean ysParamsBean = JSON.parseObject(deviceBean.getParams().toJSONString(), YsParamsBean.class);
            ezCameraInfo = Ys.getYSCamera(ysParamsBean);
        } else {
            ezCameraInfo = null;
        }
        return ezCameraInfo;
    }

    /**
     * This copies the channel number as the camera number and the device name as the camera name.
     */
    public static EZCameraInfo getYSCamera(YsParamsBean ysParamsBean) {
        EZCameraInfo info = new EZCameraInfo();
        try {
            info.setVideoLevel(ysParamsBean.getVideoLevel());
            info.setDeviceSerial(ysParamsBean.getDeviceSerial());
            info.setCameraNo(ysParamsBean.getChannelNo());
            info.setCameraName(ysParamsBean.getDeviceName());
            // isShared arrives as text and is parsed here. It is the last field set, so if parsing
            // fails the other four fields are already filled when info is returned.
            info.setIsShared(Integer.valueOf(ysParamsBean.getIsShared()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}

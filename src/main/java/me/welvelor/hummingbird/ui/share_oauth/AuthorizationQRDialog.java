/*
 * Builds and shows a dialog with a QR code that shares the listed devices through a
 * reverse-authorization token. showQRDialog first asks for a token with no time limit. Tapping the
 * time text opens a HekrTimePicker, and each duration it reports triggers a new request. createQR
 * sends one OAuthBean for a single device, or one OAuthMutliBean holding every non-empty ctrlKey
 * for several. resetDialog turns the template id from the reply into the QR image. An optional
 * DialogListener hears about picker submits, picker dismissals and each QR drawn.
 */
package me.welvelor.hummingbird.ui.share_oauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.action.HekrUserActions;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthBean;
import com.ixronex.library_okhttp.okhttpnet.bean.OAuthMutliBean;
import com.ixronex.library_okhttp.okhttpnet.bean.ReverseAuthBean;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.util.DensityUtils;
import me.welvelor.hummingbird.util.HekrCommandUtil;
import me.welvelor.hummingbird.util.ImageUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;

public class AuthorizationQRDialog {
    private Activity activity;
    /**
     * Must be non-empty before showQRDialog, which otherwise logs and returns without showing
     * anything.
     */
    private List<CommonDeviceBean> devList;

    private HekrUserActions hekrUserActions;
    private DialogListener dialogListener;
    private Toastor toastor;

    //AuthorizationQR
    private TextView tv_qrcode_time;
    private HekrTimePicker dateTimePicker;
    private Dialog mQRCodeDialog;
    private ImageView iv_qrcode;
    /**
     * Static, so all instances share one size, set again in pixels by each constructor.
     */
    private static int QR_HEIGHT;
    private static int QR_WIDTH;

    public AuthorizationQRDialog(Activity activity) {
        this(activity, null, null);
    }

    /**
     * Null arguments leave the matching fields null, so the listener and list can be supplied
     * later through the setters.
     */
    public AuthorizationQRDialog(Activity activity, @Nullable List<CommonDeviceBean> devList, DialogListener dialogListener) {
        this.activity = activity;
        if (dialogListener != null) {
            this.dialogListener = dialogListener;
        }
        if (devList != null) {
            this.devList = devList;
        }
        hekrUserActions = HekrUserActions.getInstance(activity);
        toastor = new Toastor(activity);
        initQRSize();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public List<CommonDeviceBean> getDevList() {
        return devList;
    }

    /**
     * Wraps the single device in a new one-element list, which routes createQR to the
     * single-device request.
     */
    public void setDevList(CommonDeviceBean devList) {
        List<CommonDeviceBean> deviceBeans = new ArrayList<>();
        deviceBeans.add(devList);
        this.devList = deviceBeans;
    }

    public void setDevList(List<CommonDeviceBean> devList) {
        this.devList = devList;
    }

    /**
     * Builds beans carrying only a ctrlKey, with every other field as a fresh CommonDeviceBean
     * leaves it.
     */
    public void setCtrlKeyList(List<String> ctrlKeyList) {
        List<CommonDeviceBean> deviceBeanList = new ArrayList<>();
        for (String ctrlKey : ctrlKeyList) {
            CommonDeviceBean commonDeviceBean = new CommonDeviceBean();
            commonDeviceBean.setCtrlKey(ctrlKey);
            deviceBeanList.add(commonDeviceBean);
        }
        this.devList = deviceBeanList;
    }

    private void initQRSize() {
        // 220 dp converted to pixels for the current screen density, giving a square QR bitmap.
        QR_WIDTH = DensityUtils.dp2px(activity, 220);
        QR_HEIGHT = DensityUtils.dp2px(activity, 220);
    }

    public void showQRDialog() {

        // Also returns when the activity is null or finishing, so no dialog is attached to a
        // closing screen.
        if (activity == null || activity.isFinishing() || devList == null || devList.isEmpty()) {
            if((devList == null) || devList.isEmpty()) {
                Log.e("QR_CODE", "创建二维码的设备列表为空");
            }
            return;
        }
        // The dialog and picker are built once and reused on later calls.
        if (mQRCodeDialog == null) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_qrcode, null);
            mQRCodeDialog = new Dialog(getActivity());
            mQRCodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mQRCodeDialog.setCancelable(true);
            mQRCodeDialog.getWindow().setContentView(layout);
            iv_qrcode = (ImageView) layout.findViewById(R.id.iv_qrcode);
            tv_qrcode_time = (TextView) layout.findViewById(R.id.tv_qrcode_time);
            dateTimePicker = new HekrTimePicker(getActivity());

        }
        // The image and time text stay invisible until a token arrives, so a failed request never
        // shows a stale code.
        iv_qrcode.setVisibility(View.INVISIBLE);
        tv_qrcode_time.setVisibility(View.INVISIBLE);
        mQRCodeDialog.show();

        //先创建一个无限制时间的
        createQR(null, "点击修改授权时间");


        // These listeners are set on every call, each replacing the previous one on the same
        // views.
        tv_qrcode_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置时间
                dateTimePicker.resetTime();
                dateTimePicker.show();
            }
        });

        // Each confirmed pick notifies submit, then requests a new code for the chosen seconds and
        // label.
        dateTimePicker.setDiffSecondListener(new HekrTimePicker.CalculateDifferentSecondListener() {
            @Override
            public void diff(String diffTime, Long diffSecond) {
                if (dialogListener != null){
                    dialogListener.submit();
                }
                createQR(diffSecond, diffTime);
            }
        });

        // Passes the picker's dismissal on to the listener.
        dateTimePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogListener != null) {
                    dialogListener.dismiss();
                }
            }
        });
    }

    private void createQR(@Nullable Long second, String showTime) {
        //未指定时间时不限时，最短300秒
        if (second == null) {
            // No time given: the duration is Integer.MAX_VALUE as a long, 2147483647 seconds.
            second = Integer.MAX_VALUE / 1L;
        } else {
            // Shorter durations are raised to the 300-second minimum, so 120 becomes 300 while 600
            // stays 600.
            if (second < 300) {
                second = 300L;
            }
        }
        // One device sends its devTid, ctrlKey and desc, and grants "ALL".
        if (devList.size() == 1) {
            hekrUserActions.oAuthCreateCode(new OAuthBean(hekrUserActions.getUserId(), devList.get(0).getDevTid(),
                    devList.get(0).getCtrlKey(), second, "ALL", devList.get(0).getDesc(), true, true), new ActionAdapter<ReverseAuthBean>() {
                @Override
                public void next(ReverseAuthBean reverseAuthBean) {
                    super.next(reverseAuthBean);
                    resetDialog(reverseAuthBean, showTime);
                }

                @Override
                public void error(Call call, Response response, Exception e, int error) {
                    super.error(call, response, e, error);
                    // Any failure closes the QR dialog and toasts the message that errorCode2Msg
                    // maps from the code.
                    if (mQRCodeDialog != null && mQRCodeDialog.isShowing()) {
                        mQRCodeDialog.dismiss();
                    }
                    showToaster(HekrCommandUtil.errorCode2Msg(error));
                }

            });
        } else {
            // Devices with an empty ctrlKey are skipped; if all are empty the request is still
            // sent with an empty list.
            List<String> list = new ArrayList<>();
            for (CommonDeviceBean deviceBean : devList) {
                if (!TextUtils.isEmpty(deviceBean.getCtrlKey())) {
                    list.add(deviceBean.getCtrlKey());
                }
            }
            hekrUserActions.oAuthCreateCode(
                    new OAuthMutliBean(hekrUserActions.getUserId(), second, "ALL",
                            "select device", true, true, list), new ActionAdapter<ReverseAuthBean>() {
                        @Override
                        public void next(ReverseAuthBean reverseAuthBean) {
                            super.next(reverseAuthBean);
                            resetDialog(reverseAuthBean, showTime);
                        }

                        @Override
                        public void error(Call call, Response response, Exception e, int error) {
                            super.error(call, response, e, error);
                            if (mQRCodeDialog != null && mQRCodeDialog.isShowing()) {
                                mQRCodeDialog.dismiss();
                            }
                            showToaster(HekrCommandUtil.errorCode2Msg(error));
                        }
                    });
        }
    }

    private void resetDialog(ReverseAuthBean reverseAuthBean, String showTime) {
        // A reply without a template id changes nothing, leaving the image and time text hidden.
        if (!TextUtils.isEmpty(reverseAuthBean.getReverseAuthorizationTemplateId())) {
            iv_qrcode.setImageBitmap(
                    ImageUtil.createQRImage(
                            TextUtils.concat("http://www.qrhost.example?action=rauth&token=",
                                    reverseAuthBean.getReverseAuthorizationTemplateId()).toString(),
                            QR_WIDTH,
                            QR_HEIGHT));
            iv_qrcode.setVisibility(View.VISIBLE);
            tv_qrcode_time.setVisibility(View.VISIBLE);
            iv_qrcode.setBackgroundResource(R.color.white);
            tv_qrcode_time.setText(showTime);

            // Fires only after a QR image has actually been drawn.
            if (dialogListener != null){
                dialogListener.createQR();
            }
        }
    }

    private void showToaster(String info) {
        toastor.showSingletonToast(info);
    }

    public void setDialogListener(DialogListener dialogListener){
        this.dialogListener = dialogListener;
    }

    public void dismiss() {
        // Does nothing when the dialog was never built or is already closed.
        if (mQRCodeDialog != null && mQRCodeDialog.isShowing()) {
            mQRCodeDialog.dismiss();
        }
    }

    /**
     * Every callback is optional; the dialog null-checks the listener before each call.
     */
    public interface DialogListener{
        //创建QR的回调
        void createQR();
        //选择时间点击确定的回调
        void submit();
        //结束选择时间的回调(选择器)
        void dismiss();
    }
}

/*
 * Fetches one device's info by serial in the background, then on the UI thread either sets a fixed
 * cover on it and hands it to the listener, or reports a failure. The serial and the error code
 * are kept in fields so that onPostExecute and onError can use them after doInBackground returns.
 * For the token error codes, it asks Ys for a new token and runs a new instance with refresh
 * disabled, so at most one retry happens.
 */
package me.welvelor.hummingbird.ys;

import android.content.Context;
import android.os.AsyncTask;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import me.welvelor.support.utils.Log;
import me.welvelor.ys7.YsSDK;

public class GetCamerasInfoListTask extends AsyncTask<String, Void, EZDeviceInfo> {
    private Ys.GetYsDevicesInfoListener getYsDevicesInfoListener;

    private Context context;

    /**
     * This stays 0 unless the SDK throws. A null result without an exception therefore reaches
     * onError with 0, which falls to the default case.
     */
    private int mErrorCode = 0;

    /**
     * When false, every error goes straight to the listener. The retry instance is built with
     * false so it cannot trigger another retry.
     */
    private boolean isReFresh = true;

    /**
     * This is saved from params[0] so the retry after a token refresh can ask for the same device.
     */
    private String deviceSerial;

    public GetCamerasInfoListTask(Context context, Ys.GetYsDevicesInfoListener getYsDevicesInfoListener) {
        this.getYsDevicesInfoListener = getYsDevicesInfoListener;
        this.context = context;
    }

    public GetCamerasInfoListTask(Context context, Ys.GetYsDevicesInfoListener getYsDevicesInfoListener, boolean isReFresh) {
        this.getYsDevicesInfoListener = getYsDevicesInfoListener;
        this.context = context;
        this.isReFresh = isReFresh;
    }

    @Override
    protected EZDeviceInfo doInBackground(String... params) {
        EZDeviceInfo result;
        deviceSerial = params[0];
        try {
            result = YsSDK.getOpenSDK().getDeviceInfo(params[0]);
        } catch (BaseException e) {
            ErrorInfo errorInfo = e.getObject();
            // errorInfo is dereferenced without a check, so the SDK exception must carry an
            // ErrorInfo.
            mErrorCode = errorInfo.errorCode;
            Log.d("YS", errorInfo.toString());
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(EZDeviceInfo deviceInfo) {
        super.onPostExecute(deviceInfo);
        // Both checks must pass: the result is non-null and no error code was recorded.
        if (deviceInfo != null && mErrorCode == 0) {
            String uri = "drawable://2130838623";
            deviceInfo.setDeviceCover(uri);
            getYsDevicesInfoListener.getYsDevicesSuccess(deviceInfo);
            Log.d("YS", deviceInfo.toString());
        } else {
            onError(mErrorCode);
        }
    }

    protected void onError(int errorCode) {
        if (isReFresh){
            switch (errorCode) {
                // token 相关错误：重新获取 token 后再请求一次
                case 110002:
                case 110003:
                case 120004:
                case 400902:
                    Ys.getYsToken(context, new Ys.GetYsTokenListener() {
                        @Override
                        public void getYsTokenSuccess() {
                            // The retry is a new task because an AsyncTask instance cannot run
                            // again. It reuses the original context and listener.
                            new GetCamerasInfoListTask(context, getYsDevicesInfoListener, false).execute(deviceSerial);
                        }

                        @Override
                        public void getYsTokenFail(int errorCode) {
                            getYsDevicesInfoListener.getYSDevicesFail(errorCode);
                        }
                    });
                    break;
                default:
                    getYsDevicesInfoListener.getYSDevicesFail(errorCode);
                    break;
            }
        }else {
            getYsDevicesInfoListener.getYSDevicesFail(errorCode);
        }
    }
}

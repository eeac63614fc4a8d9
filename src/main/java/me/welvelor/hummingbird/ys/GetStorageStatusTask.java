/*
 * Reads a device's storage status list in the background and gives the listener either that list
 * or the SDK's ErrorInfo. The constructor starts the task at once.
 */
package me.welvelor.hummingbird.ys;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

import me.welvelor.ys7.YsSDK;

public class GetStorageStatusTask extends CommonAsyncTask<String, List<EZStorageStatus>> {
    public GetStorageStatusTask(String deviceSerial, YsAsyncListener<List<EZStorageStatus>> ysAsyncListener) {
        super(ysAsyncListener);
        execute(deviceSerial);
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            return YsSDK.getOpenSDK().getStorageStatus(params[0]);
        } catch (BaseException e) {
            e.printStackTrace();
            return e.getObject();
        }
    }
}

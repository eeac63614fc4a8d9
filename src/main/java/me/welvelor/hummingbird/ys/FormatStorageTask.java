/*
 * Formats one storage partition of a device in the background, reporting the SDK's Boolean result
 * or its ErrorInfo. The partition index travels as a string and is parsed back.
 */
package me.welvelor.hummingbird.ys;

import com.videogo.exception.BaseException;

import me.welvelor.ys7.YsSDK;

public class FormatStorageTask extends CommonAsyncTask<String, Boolean> {
    public FormatStorageTask(String deviceSerial, int partitionIndex, YsAsyncListener<Boolean> ysAsyncListener) {
        super(ysAsyncListener);
        execute(deviceSerial, String.valueOf(partitionIndex));
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            return YsSDK.getOpenSDK().formatStorage(params[0], Integer.valueOf(params[1]));
        } catch (BaseException e) {
            e.printStackTrace();
            return e.getObject();
        }
    }
}

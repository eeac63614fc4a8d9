/*
 * Flips the video image of one camera channel in the background and reports 0 on success or the
 * SDK's ErrorInfo on failure. The constructor executes the task itself, so callers only construct
 * it.
 */
package me.welvelor.hummingbird.ys;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;

import me.welvelor.ys7.YsSDK;

public class ControlVideoFlipTask extends CommonAsyncTask<String, Integer> {
    public ControlVideoFlipTask(String deviceSerial, int cameraNo, YsAsyncListener<Integer> ysAsyncListener) {
        super(ysAsyncListener);
        // The camera number is turned into a string because every param shares the String type,
        // and doInBackground parses it back. An AsyncTask can execute only once, so each flip
        // needs a new instance.
        execute(deviceSerial, String.valueOf(cameraNo));
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            YsSDK.getOpenSDK().controlVideoFlip(params[0], Integer.valueOf(params[1])
                    , EZConstants.EZPTZDisplayCommand.EZPTZDisplayCommandFlip);
            return 0;
        } catch (BaseException e) {
            e.printStackTrace();
            ErrorInfo errorInfo = e.getObject();
            return errorInfo;
        }

    }
}

/*
 * Deletes a list of alarm IDs in the background and passes the SDK's result to the listener as a
 * Boolean, or passes an ErrorInfo on failure.
 */
package me.welvelor.hummingbird.ys;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;

import java.util.List;

import me.welvelor.ys7.YsSDK;

public class DeleteAlarmTask extends CommonAsyncTask<List<String>, Boolean> {
    public DeleteAlarmTask(List<String> alarmIds, YsAsyncListener<Boolean> ysAsyncListener) {
        super(ysAsyncListener);
        // If the list is null or empty the task never runs, so the listener gets no callback at
        // all.
        if (alarmIds != null && !alarmIds.isEmpty()) {
            execute(alarmIds);
        }
    }

    @Override
    protected Object doInBackground(List<String>... params) {
        try {
            return YsSDK.getOpenSDK().deleteAlarm(params[0]);
        } catch (BaseException e) {
            e.printStackTrace();
            ErrorInfo errorInfo = e.getObject();
            return errorInfo;
        }
    }
}

/*
 * A base AsyncTask for SDK calls whose doInBackground returns either an ErrorInfo on failure or
 * the success value, both typed as Object. onPostExecute runs on the UI thread and sends the
 * result to the listener according to its runtime type.
 */
package me.welvelor.hummingbird.ys;

import android.os.AsyncTask;

import com.videogo.errorlayer.ErrorInfo;

public abstract class CommonAsyncTask<T, R> extends AsyncTask<T, Void, Object> {

    private YsAsyncListener<R> ysAsyncListener;

    public CommonAsyncTask(YsAsyncListener<R> ysAsyncListener) {
        this.ysAsyncListener = ysAsyncListener;
    }

    @Override
    protected void onPostExecute(Object pagedAlarmResult) {
        if (pagedAlarmResult instanceof ErrorInfo) {
            ysAsyncListener.onError((ErrorInfo) pagedAlarmResult);
        } else {
            // Any result that is not an ErrorInfo, null included, is treated as success and passed
            // on through this unchecked cast.
            ysAsyncListener.onSuccess((R) pagedAlarmResult);
        }
    }

    public interface YsAsyncListener<R>  {
        void onSuccess(R value);

        void onError(ErrorInfo errorInfo);
    }
}

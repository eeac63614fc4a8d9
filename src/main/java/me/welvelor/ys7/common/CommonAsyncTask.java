/*
 * Base AsyncTask taking String arguments whose background result is sent on the UI thread to one
 * of two subclass callbacks: a Boolean to onYsSuccess, an ErrorInfo to onYsError.
 */
package me.welvelor.ys7.common;

import android.os.AsyncTask;

import com.videogo.errorlayer.ErrorInfo;

/**
 *   the template of AsyncTask
 *
 */
public abstract class CommonAsyncTask extends AsyncTask<String, Void,Object> {
    protected CommonAsyncTask() {
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Any other result, including null, reaches neither callback, so subclasses must return a
        // Boolean or an ErrorInfo.
        if(o instanceof Boolean){
            onYsSuccess((Boolean) o);
        }else if (o instanceof ErrorInfo){
            onYsError((ErrorInfo)o);
        }
    }


    /**
     * 抽象函数
     */
    protected abstract void onYsError(ErrorInfo errorInfo);

    /**
     * 抽象函数
     */
    protected abstract void onYsSuccess(boolean success);

}

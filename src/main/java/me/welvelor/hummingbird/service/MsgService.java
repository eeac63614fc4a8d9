/*
 * Service that, while running, registers a filter accepting every message with the SDK client and
 * hands each received message to ViewWindow.showView and the debug log. onDestroy passes the same
 * filter object to deceiveMessage, which is why the filter is kept in a field. onBind throws, so
 * the service only works when started.
 */
package me.welvelor.hummingbird.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixronex.library_okhttp.okhttpnet.util.ViewWindow;

import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.dispatcher.IMessageFilter;
import me.welvelor.sdk.inter.HekrMsgCallback;
import me.welvelor.support.utils.Log;

public class MsgService extends Service {
    private final static String TAG = MsgService.class.getSimpleName();
    private IMessageFilter iMessageFilter;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        iMessageFilter = new IMessageFilter() {

            @Override
            public boolean doFilter(String msg) {
                return true;
            }
        };
        Hekr.getHekrClient().receiveMessage(iMessageFilter, new HekrMsgCallback() {

            @Override
            public void onReceived(String msg) {
                ViewWindow.showView(msg);
                Log.d(TAG, msg);
            }

            // Timeouts and errors are ignored.
            @Override
            public void onTimeout() {

            }

            @Override
            public void onError(int code, String errMsg) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Hekr.getHekrClient().deceiveMessage(iMessageFilter);
    }
}

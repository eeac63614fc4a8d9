package com.ixronex.library_okhttp.okhttpnet.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixronex.library_okhttp.okhttpnet.util.ViewWindow;

/**
 * Gives the debug overlay (ViewWindow) its context while debugging is switched on.
 */
public class HekrViewDebugService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        ViewWindow.attach(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        ViewWindow.removeView();
        super.onDestroy();
    }
}

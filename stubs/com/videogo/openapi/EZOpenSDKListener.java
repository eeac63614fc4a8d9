// Stand-in for the EZVIZ open SDK's com.videogo.openapi.EZOpenSDKListener (not served): the listener types this app uses.
package com.videogo.openapi;

import com.videogo.errorlayer.ErrorInfo;

public class EZOpenSDKListener {

    public interface EZPushServerListener {
        void onStartPushServerSuccess(boolean success, ErrorInfo errorInfo);
    }
}

/*
 * Decides whether a failed response counts as a timeout: the HTTP code must be 403, and the
 * exception must be an IllegalStateException whose message is a JSON object with status 403.
 */
package com.ixronex.library_okhttp.okhttpnet.util;

import okhttp3.Response;

import org.json.JSONObject;

/**
* *描述:网络错误代码工具
*/
public class HekrErrorCodeUtil {
    public static boolean getTimeOutFlag(Response response, Exception errorMsg) {
        boolean isTimeOut=false;
        // response must be non-null, since its code is read before any check.
        int code = response.code();
        if (code == 403) {
            try {
                if (errorMsg instanceof IllegalStateException) {
                    String errorStr = errorMsg.getMessage();
                    // A message that is not valid JSON throws here; the catch below then leaves
                    // the result false.
                    JSONObject object = new JSONObject(errorStr);
                    if (object.has("status")) {
                        isTimeOut = object.getInt("status") == 403;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  isTimeOut;
    }
}

// Stand-in for the EZVIZ open SDK's com.videogo.exception.BaseException (not served): an SDK failure carrying its ErrorInfo.
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final ErrorInfo errorInfo;

    public BaseException(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
        errorInfo = new ErrorInfo(errorCode, description);
    }

    public ErrorInfo getObject() {
        return errorInfo;
    }
}

// Stand-in for the EZVIZ open SDK's com.videogo.exception.InnerException (not served): a local (non-cloud) failure.
package com.videogo.exception;

// Unchecked here, so a catch of it is legal whichever local helper it guards.
public class InnerException extends RuntimeException {
    public InnerException(String message) {
        super(message);
    }
}

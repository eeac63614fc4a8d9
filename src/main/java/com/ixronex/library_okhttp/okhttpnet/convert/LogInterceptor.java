/*
 * Sits in an OkHttp chain and logs each call. It logs the request line, then headers and body
 * depending on the level, then the response status line with elapsed time, and finally headers and
 * a capped body. printLevel is read once per intercept, so a concurrent setPrintLevel cannot mix
 * levels within one call. Every line goes through log, which writes to the logger when isShowLog
 * is set and sends summary lines to ViewWindow when isUpLog is set. A failed call is logged and
 * its exception is rethrown unchanged.
 */
package com.ixronex.library_okhttp.okhttpnet.convert;

import com.ixronex.library_okhttp.okhttpnet.util.ViewWindow;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs each request and its response at the chosen detail (printLevel) to a java.util.logging
 * logger named after tag, at colorLevel. With isUpLog the summary lines also go to the debug
 * overlay (ViewWindow).
 */
public class LogInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Peek cap for response bodies: 64 * 1024 = 65536 bytes. A longer body is logged cut off at
     * that size.
     */
    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    private final boolean isShowLog;
    private final boolean isUpLog;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public LogInterceptor(String tag, boolean isShowLog, boolean isUpLog) {
        this.logger = Logger.getLogger(tag);
        this.isShowLog = isShowLog;
        this.isUpLog = isUpLog;
    }

    public void setPrintLevel(Level level) {
        this.printLevel = level == null ? Level.NONE : level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        this.colorLevel = level == null ? java.util.logging.Level.INFO : level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        // With NONE, or with both outputs off, the request passes through untouched and no body is
        // read.
        if (level == Level.NONE || (!isShowLog && !isUpLog)) {
            return chain.proceed(request);
        }
        String requestLine = "--> " + request.method() + " " + request.url();
        log(requestLine, true);
        if (level == Level.HEADERS || level == Level.BODY) {
            logHeaders(request.headers());
            if (level == Level.BODY && request.body() != null) {
                log(requestBodyText(request.body()), false);
            }
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e, true);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        log("<-- " + response.code() + " " + response.message() + " " + response.request().url() + " (" + tookMs + "ms)", true);
        if (level == Level.HEADERS || level == Level.BODY) {
            logHeaders(response.headers());
            if (level == Level.BODY) {
                // peekBody copies at most MAX_BODY bytes without consuming the response, so the
                // caller can still read the full body.
                ResponseBody peek = response.peekBody(MAX_BODY);
                log(peek.string(), false);
            }
        }
        return response;
    }

    private String requestBodyText(RequestBody body) {
        try {
            MediaType type = body.contentType();
            // A multipart body is summarised by its length instead of being decoded as text.
            // contentLength gives -1 when the length is unknown.
            if (type != null && "multipart".equals(type.type())) {
                return "(multipart body, " + body.contentLength() + " bytes)";
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            // Falls back to UTF-8 when there is no content type or the type names no charset.
            Charset charset = type != null && type.charset() != null ? type.charset() : UTF8;
            return buffer.readString(charset);
        } catch (IOException e) {
            return "(body not readable: " + e.getMessage() + ")";
        }
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            log(headers.name(i) + ": " + headers.value(i), false);
        }
    }

    private void log(String line, boolean summary) {
        if (isShowLog) {
            logger.log(colorLevel, line);
        }
        // Only summary lines (the request line, the status line and the failure line) reach the
        // overlay; headers and bodies go to the logger only.
        if (isUpLog && summary) {
            ViewWindow.showView(line);
        }
    }
}

/*
 * Runs a two-way JSON message bridge between native code and the page in an XWalkView. Native
 * calls become script text that runScript holds in mPendingScripts until injectBridge has
 * evaluated BRIDGE_JS on the loaded page. Page calls arrive on NativeBridge, are parsed by
 * fromJson and dispatched on the main thread to the handlers registered for that version. Answers
 * travel back by id: native_N ids key mResponseCallbacks for page replies, and page ids are echoed
 * through __hekrBridge.reply. Queued calls only run once ResourceClient's load callbacks have
 * driven resetBridge and injectBridge.
 */
package me.welvelor.hekrweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.welvelor.sdk.IHekrWebClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xwalk.core.XWalkView;

/**
 * 带JS桥的WebView。
 * 页面通过 WebViewJavascriptBridge（Js版本1）和 HekrBridge（Js版本2）两个对象的
 * callHandler(name, data, callback) 调用App注册的处理器，用 registerHandler(name, handler)
 * 注册供App调用的处理器；页面加载完成时由 {@link ResourceClient} 注入这两个对象。
 */
@SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
public class HekrXWalkView extends XWalkView {

    private static final String NATIVE_NAME = "HekrNativeBridge";

    // The window.__hekrBridge check makes a second injection into the same page a no-op. Both
    // bridge objects share one callbacks table and seq counter, and pass their version (1 or 2) to
    // the native call so dispatch picks the matching handler map. callHandler(name, fn) is
    // accepted as shorthand with null data, and undefined data is sent as null. The
    // WebViewJavascriptBridgeReady event fires only after both objects exist.
    private static final String BRIDGE_JS = "(function () {\n" +
            "    if (window.__hekrBridge) { return; }\n" +
            "    var nativeBridge = window." + NATIVE_NAME + ";\n" +
            "    var callbacks = {};\n" +
            "    var seq = 0;\n" +
            "    function encode(data) { return JSON.stringify(data === undefined ? null : data); }\n" +
            "    function create(version) {\n" +
            "        var handlers = {};\n" +
            "        return {\n" +
            "            callHandler: function (name, data, callback) {\n" +
            "                if (typeof data === 'function') { callback = data; data = null; }\n" +
            "                var id = 'js_' + (++seq);\n" +
            "                if (callback) { callbacks[id] = callback; }\n" +
            "                nativeBridge.call(version, name, encode(data), id);\n" +
            "            },\n" +
            "            registerHandler: function (name, handler) { handlers[name] = handler; },\n" +
            "            _handle: function (name, data, id) {\n" +
            "                var handler = handlers[name];\n" +
            "                if (handler) {\n" +
            "                    handler(data, function (response) {\n" +
            "                        if (id) { nativeBridge.respond(id, encode(response)); }\n" +
            "                    });\n" +
            "                }\n" +
            "            }\n" +
            "        };\n" +
            "    }\n" +
            "    window.__hekrBridge = {\n" +
            "        reply: function (id, data) { var cb = callbacks[id]; if (cb) { cb(data); } }\n" +
            "    };\n" +
            "    window.WebViewJavascriptBridge = create(1);\n" +
            "    window.HekrBridge = create(2);\n" +
            "    var event = document.createEvent('Events');\n" +
            "    event.initEvent('WebViewJavascriptBridgeReady');\n" +
            "    event.bridge = window.WebViewJavascriptBridge;\n" +
            "    document.dispatchEvent(event);\n" +
            "})();";

    // Handlers the page reaches by name, one map per bridge version; registering a name again
    // replaces the earlier handler.
    private final Map<String, BridgeHandler> mHandlers1 = new HashMap<>();
    private final Map<String, BridgeHandler> mHandlers2 = new HashMap<>();
    // Callbacks waiting for the page's answer to callHandler1, keyed by native_N id, with their
    // own lock because respond runs on the WebView's JS thread. An entry is removed by its first
    // answer, or by onDestroy if the page never answers, e.g. when it has no handler by that name.
    private final Map<String, BridgeCallback> mResponseCallbacks = new HashMap<>();
    // Scripts that arrived while no bridge was injected; changed only inside runOnMain tasks and
    // in onDestroy.
    private final List<String> mPendingScripts = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // False until injectBridge has run, and again from each resetBridge.
    private boolean mBridgeInjected;
    // Numbers the native_N ids; only changed under the mResponseCallbacks lock.
    private int mCallbackSeq;

    /**
     * @param webClient 驱动此视图的客户端，其处理器通过 registerHandler1/2 注册到此视图
     */
    public HekrXWalkView(Context context, IHekrWebClient webClient) {
        super(context);
        // The page sees NativeBridge as window.HekrNativeBridge, which BRIDGE_JS reads.
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setResourceClient(new ResourceClient(this));
    }

    // A replacement client keeps the bridge working only if it still runs ResourceClient's
    // onLoadStarted and onLoadFinished, which drive resetBridge and injectBridge.
    public void setUserRsourceClient(ResourceClient client) {
        setResourceClient(client);
    }

    public void registerHandler1(String name, BridgeHandler handler) {
        mHandlers1.put(name, handler);
    }

    public void registerHandler2(String name, BridgeHandler handler) {
        mHandlers2.put(name, handler);
    }

    public void unregisterHandler1() {
        mHandlers1.clear();
    }

    public void unregisterHandler2() {
        mHandlers2.clear();
    }

    /**
     * 调用页面在 WebViewJavascriptBridge 上注册的处理器，页面的回应交给callback
     */
    public void callHandler1(String name, Object data, BridgeCallback callback) {
        // With no callback the id stays null and is sent as JS null, so the page's response
        // function never calls respond.
        String id = null;
        if (callback != null) {
            synchronized (mResponseCallbacks) {
                id = "native_" + (++mCallbackSeq);
                mResponseCallbacks.put(id, callback);
            }
        }
        runScript("window.WebViewJavascriptBridge && WebViewJavascriptBridge._handle("
                + JSONObject.quote(name) + ", " + toJs(data) + ", " + toJs(id) + ");");
    }

    /**
     * 通知页面在 HekrBridge 上注册的处理器
     */
    public void callHandler2(String name, Object data) {
        // The id is always null here, so anything the page's handler passes to its response
        // function is dropped.
        runScript("window.HekrBridge && HekrBridge._handle(" + JSONObject.quote(name) + ", " + toJs(data) + ", null);");
    }

    @Override
    public void onDestroy() {
        mHandlers1.clear();
        mHandlers2.clear();
        synchronized (mResponseCallbacks) {
            mResponseCallbacks.clear();
        }
        mPendingScripts.clear();
        removeJavascriptInterface(NATIVE_NAME);
        super.onDestroy();
    }

    /**
     * 新页面开始加载：页面中的桥随旧页面一起消失，之后对页面的调用先排队
     */
    void resetBridge() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Queued scripts are kept, so calls made during a reload run on the next page once
                // it finishes loading.
                mBridgeInjected = false;
            }
        });
    }

    /**
     * 页面加载完成：注入桥，再执行排队中的调用
     */
    void injectBridge() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The bridge must be evaluated before the queued scripts, since they call _handle
                // on the objects it creates.
                evaluateJavascript(BRIDGE_JS, null);
                mBridgeInjected = true;
                for (String script : mPendingScripts) {
                    evaluateJavascript(script, null);
                }
                mPendingScripts.clear();
            }
        });
    }

    // Every native-to-page call goes through here; doing the check on the main thread orders it
    // against resetBridge and injectBridge.
    private void runScript(final String script) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mBridgeInjected) {
                    evaluateJavascript(script, null);
                } else {
                    mPendingScripts.add(script);
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the task runs at once, so the caller sees its effect on return; from
        // other threads it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    private void dispatch(int version, String name, Object data, final String callbackId) {
        // Any version other than 1 uses mHandlers2. An unknown name is dropped, so the page's
        // callback is never called.
        BridgeHandler handler = (version == 1 ? mHandlers1 : mHandlers2).get(name);
        if (handler == null) {
            return;
        }
        handler.handle(data, new BridgeCallback() {
            @Override
            public void callback(Object result) {
                // The reply goes through runScript, so it waits in the queue if a new page is
                // loading.
                if (callbackId != null) {
                    runScript("window.__hekrBridge && __hekrBridge.reply(" + JSONObject.quote(callbackId)
                            + ", " + toJs(result) + ");");
                }
            }
        });
    }

    // Turns a value into a JS literal: null and JSONObject.NULL give null; JSONObject, JSONArray,
    // Boolean and Number print as themselves (5 gives 5); anything else becomes a quoted string of
    // its toString, so abc becomes "abc" and a java.util.Map becomes a string, not an object.
    private static String toJs(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        if (value instanceof JSONObject || value instanceof JSONArray
                || value instanceof Boolean || value instanceof Number) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }

    // Reads the first JSON value of the text: {"a":1} gives a JSONObject, 42 a number, null gives
    // Java null, and text that fails to parse is returned unchanged as a String.
    private static Object fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            return json;
        }
    }

    /**
     * 页面可直接调用的原生对象（在WebView的JS线程上被调用，转到主线程处理）
     */
    private class NativeBridge {

        @JavascriptInterface
        public void call(final int version, final String name, final String data, final String callbackId) {
            // Posted so handlers always run on the main thread, the same thread runScript's tasks
            // use.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(version, name, fromJson(data), callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            // Removing under the lock lets each id be answered at most once; an unknown or
            // repeated id is ignored. The callback itself runs on the main thread.
            final BridgeCallback callback;
            synchronized (mResponseCallbacks) {
                callback = mResponseCallbacks.remove(callbackId);
            }
            if (callback != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(fromJson(data));
                    }
                });
            }
        }
    }
}

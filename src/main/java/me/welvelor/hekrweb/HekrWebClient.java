/*
 * Connects a Crosswalk view that shows a device's H5 control page to the SDK's user, cloud, LAN
 * and network services. An init overload either adopts a given HekrXWalkView or builds one that
 * fills a container, then stores the bean and push message, registers the version-1 and version-2
 * JS handlers, and subscribes to cloud, network and LAN events; load or reload must come after it.
 * load may first download the page zip into a directory named by the MD5 of the H5 URL, and
 * HekrResourceClient then serves matching requests from that directory. JS send requests go to
 * cloud or LAN according to mControlType, and reset undoes all of this.
 */
package me.welvelor.hekrweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.welvelor.hekrweb.utils.DownLoadH5;
import me.welvelor.hekrweb.utils.FileUtil;
import me.welvelor.hekrweb.utils.HekrWebBeanUtil;
import me.welvelor.hekrweb.utils.UrlUtil;
import me.welvelor.sdk.DeviceType;
import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;
import me.welvelor.sdk.IHekrDeviceClient;
import me.welvelor.sdk.IHekrWebClient;
import me.welvelor.sdk.dispatcher.IMessageFilter;
import me.welvelor.sdk.dispatcher.MessageFilter;
import me.welvelor.sdk.entity.HekrWebBean;
import me.welvelor.sdk.http.HekrRawCallback;
import me.welvelor.sdk.inter.HekrClientListener;
import me.welvelor.sdk.inter.HekrLANStatusListener;
import me.welvelor.sdk.inter.HekrMsgCallback;
import me.welvelor.sdk.inter.HekrWebActionListener;
import me.welvelor.sdk.monitor.NetObservable;
import me.welvelor.sdk.monitor.NetType;
import me.welvelor.sdk.monitor.NetworkMonitor;
import me.welvelor.sdk.utils.LogUtil;
import me.welvelor.sdk.utils.MessageCounter;
import me.welvelor.sdk.utils.NetworkUtil;
import me.welvelor.sdk.web.HekrWebInterface;
import me.welvelor.sdk.web.WebControlType;

import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

/**
 * WebView操作类
 */

class HekrWebClient implements IHekrWebClient {

    private final static String TAG = HekrWebClient.class.getSimpleName();

    /**
     * One static client shared by every instance. Only handleGetDevices uses it, and its calls run
     * asynchronously through enqueue.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    /**
     * Set by init (adopted or created) and set to null by reset. Most handlers and listeners check
     * it for null, so events that arrive after reset are dropped instead of reaching a destroyed
     * view.
     */
    private HekrXWalkView mXWalkView;

    private HekrWebInterface mWebInterface;   // 用户传入的界面操作接口

    private HekrWebActionListener mHekrWebActionListener; // H5页面事件回调

    private HekrWebBean mWebBean;   // 前端界面连接配置参数

    /**
     * Passed to HekrWebBeanUtil.convertToUrl each time a page URL is built. It survives reload
     * calls that pass null, so a reload repeats the last push message unless it is given a new
     * one.
     */
    private String mPushJsonMessage; // 跨页数据参数

    /**
     * When false, shouldDownloadH5 loads the page straight away without checking or downloading
     * the cache, and shouldInterceptLoadRequest never serves local files. reset sets it back to
     * true.
     */
    private boolean mUseCache;

    /**
     * Passed to openScan and matched again in notifyActivityResult. Results that carry any other
     * request code are ignored.
     */
    private static final int SCAN_AUTH_REQUEST_CODE = 10001;

    /**
     * Makes the user info reach the page only on the first onLoadFinished after init or reset.
     * Later navigations inside the page do not push it again.
     */
    private boolean hasInitHekrUser;

    /**
     * Holds the JS callback from the most recent qrScan until notifyActivityResult delivers the
     * scanned code. A second qrScan replaces the first one.
     */
    private BridgeCallback mScanCallback;  // 扫码结果回传给网页的回调

    /**
     * Set by the touchIDAuth handler and answered by notifyFingerPrintResult. It is not cleared
     * after use, so each later result also goes to the same callback until reset.
     */
    private BridgeCallback mFingerPrintCallback;

    /**
     * Passed along the send paths so that sendBackToJs knows which reply shape to build.
     */
    private static final int JS_VERSION_1 = 1;  // Js版本1
    private static final int JS_VERSION_2 = 2;  // Js版本2

    /**
     * Fetched lazily on the first Vibrate request in handleVibrator and reused after that. The
     * version-2 vibrate handler looks up its own Vibrator instead.
     */
    private Vibrator mVibrator;

    private WebHekrClientListener mHekrClientListener; // web云端长连接监听

    private WebNetObservable mWebNetObservable; // 网络监听

    private WebLANListener mWebLANListener;

    /**
     * Records every filter handed to receiveMessage, so that reset can give each one to
     * deceiveMessage. Each version-1 recv call adds one entry, and each handler registration adds
     * one more.
     */
    private ArrayList<IMessageFilter> mFilters = new ArrayList<>();

    /**
     * putExtraMessages merges into this map, and later values overwrite earlier ones under the
     * same key. getExtraMessages returns this live map rather than a snapshot. reset clears it.
     */
    private Map<String, Object> mExtraMessages = new HashMap<>();

    /**
     * Read on every sendMessage and sendGroupMessage call, so a change through setControlType
     * applies from the next message on. reset restores cloud-only.
     */
    private WebControlType mControlType = WebControlType.TYPE_CLOUD; // 默认情况下，仅通过云端控制设备

    @Override
    public void init(HekrWebInterface webInterface, View webView, HekrWebBean hekrWebBean) {
        // The shorter overloads pass a null push message and useCache true.
        init(webInterface, webView, hekrWebBean, null, true);
    }

    @Override
    public void init(HekrWebInterface webInterface, View webView, HekrWebBean hekrWebBean, String pushJsonMessage) {
        init(webInterface, webView, hekrWebBean, pushJsonMessage, true);
    }

    @Override
    public void init(HekrWebInterface webInterface, View webView, HekrWebBean hekrWebBean, String pushJsonMessage, boolean useCache) {
        // Validation runs before any field is touched, so a rejected call leaves the client
        // unchanged. Missing bean fields are only logged.
        isInitLegal(webInterface, null, webView, hekrWebBean);

        // The cast cannot fail here because isInitLegal has already rejected views that are not
        // HekrXWalkView.
        setXWalkView((HekrXWalkView) webView);
        initSet(webInterface, hekrWebBean, pushJsonMessage, useCache);
    }

    @Override
    public void init(HekrWebInterface webInterface, ViewGroup container, HekrWebBean hekrWebBean) {
        init(webInterface, container, hekrWebBean, null, true);
    }

    @Override
    public void init(HekrWebInterface webInterface, ViewGroup container, HekrWebBean hekrWebBean, String pushJsonMessage) {
        init(webInterface, container, hekrWebBean, pushJsonMessage, true);
    }

    @Override
    public void init(HekrWebInterface webInterface, ViewGroup container, HekrWebBean hekrWebBean, String pushJsonMessage, boolean useCache) {
        // The view argument is null on purpose, so the container must be non-null or isInitLegal
        // throws.
        isInitLegal(webInterface, container, null, hekrWebBean);

        // Builds the view with this client passed in and attaches it to the container before the
        // handlers are registered on it.
        createXWalkView(webInterface.getContext(), container);
        initSet(webInterface, hekrWebBean, pushJsonMessage, useCache);
    }

    /**
     * Throws NullPointerException, in this order, for a null interface, a null context, a null
     * bean, or a missing container and view. It throws IllegalArgumentException when the given
     * view is not a HekrXWalkView. Empty URL, ctrlKey or ppk values pass, because checkBeanInfo
     * only logs them.
     */
    private void isInitLegal(HekrWebInterface webInterface, ViewGroup container, View webView, HekrWebBean hekrWebBean) {
        if (webInterface == null) {
            throw new NullPointerException("HekrWebInterface is not allowed to be null");
        }
        if (webInterface.getContext() == null) {
            throw new NullPointerException("Context is not allowed to be null");
        }
        if (hekrWebBean == null) {
            throw new NullPointerException("HekrWebBean is not allowed to be null");
        }
        if (container == null && webView == null) {
            throw new NullPointerException("ViewGroup or View is not allowed to be null");
        }
        if (webView != null && !(webView instanceof HekrXWalkView)) {
            throw new IllegalArgumentException("WebView is not a instance of HekrXWalkView");
        }

        checkBeanInfo(hekrWebBean);
    }

    /**
     * Sizes the new view as MATCH_PARENT in both directions, so it fills whatever container it is
     * added to.
     */
    private void createXWalkView(Context context, ViewGroup container) {
        mXWalkView = new HekrXWalkView(context, this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mXWalkView.setLayoutParams(params);
        container.addView(mXWalkView);
    }

    private void setXWalkView(HekrXWalkView view) {
        mXWalkView = view;
    }

    /**
     * The fields are assigned before registerHandler2 runs, because that method calls
     * handleReceive2, which builds its device filter from mWebBean. setResourceInfo runs last
     * because it needs both the view and the bean. Each call registers new listener instances, and
     * reset removes only the ones held in the fields at that time.
     */
    private void initSet(HekrWebInterface webInterface, HekrWebBean hekrWebBean, String pushJsonMessage, boolean useCache) {
        mWebInterface = webInterface;
        mWebBean = hekrWebBean;
        mPushJsonMessage = pushJsonMessage;
        mUseCache = useCache;

        LogUtil.d(TAG, "HekrWebBean: " + mWebBean.toString());

        registerHandler1();
        registerHandler2();
        mHekrClientListener = new WebHekrClientListener();
        Hekr.getHekrClient().addHekrClientListener(mHekrClientListener);
        mWebNetObservable = new WebNetObservable();
        NetworkMonitor.getInstance().add(mWebNetObservable);
        mWebLANListener = new WebLANListener();
        Hekr.getHekrLANControl().addLANStatusChangeListener(mWebLANListener);

        setResourceInfo();
    }

    /**
     * Logs an error but never throws when the H5 URL, ctrlKey or ppk is empty. Sub devices and
     * other types are held to the same three fields.
     */
    private void checkBeanInfo(HekrWebBean bean) {
        if (bean.getType() == DeviceType.DEVICE_SUB) {
            if (TextUtils.isEmpty(bean.getH5Url()) || TextUtils.isEmpty(bean.getCtrlKey())
                    || TextUtils.isEmpty(bean.getPpk())) {
                LogUtil.e(TAG, "H5page、ctrlKey and ppk are not allowed to be null");
            }
        } else {
            if (TextUtils.isEmpty(bean.getH5Url()) || TextUtils.isEmpty(bean.getCtrlKey())
                    || TextUtils.isEmpty(bean.getPpk())) {
                LogUtil.e(TAG, "H5page、ctrlKey and ppk are not allowed to be null");
            }
        }
    }

    @Override
    public void setWebActionListener(HekrWebActionListener listener) {
        mHekrWebActionListener = listener;
    }

    /**
     * 加载H5前端，首先判断缓存中有木有存在，再判断是否需要下载，最后再去加载H5页面
     */
    @Override
    public void load() {
        // Returns after logging when init has not run or reset has cleared the view or bean. No
        // exception is thrown, unlike reload.
        if (mWebBean == null || mXWalkView == null) {
            LogUtil.e(TAG, "Please init HekrWebClient first");
            return;
        }

        // The MD5 of the full H5 URL names the cache directory. setResourceInfo hashes the same
        // URL, so a download and later cache lookups use the same folder.
        String md5 = UrlUtil.getUrlMD5(mWebBean.getH5Url());
        String zip = mWebBean.getH5Zip();
        shouldDownloadH5(zip, md5);
    }

    private void loadPage() {
        if (mWebBean == null || mXWalkView == null) {
            return;
        }

        // A null URL from convertToUrl means nothing is loaded and no error is reported.
        String url = HekrWebBeanUtil.convertToUrl(mWebBean, mPushJsonMessage);

        if (url != null) {
            // Appends a random 32-character parameter, so each load asks for a distinct URL. The
            // parameter is joined with '&' after whatever query the built URL carries.
            // shouldInterceptLoadRequest cuts everything from the last '?', so the parameter has
            // no effect on cache lookups.
            String random = UrlUtil.getRandomString(32);
            url = url + "&cache_random=" + random;
            mXWalkView.loadUrl(url);
        }
    }

    @Override
    public void reload(String pushJsonMessage) {
        // Keeps the current bean and replaces only the push message. reload(HekrWebBean) does the
        // opposite.
        reload(null, pushJsonMessage);
    }

    @Override
    public void reload(HekrWebBean hekrWebBean) {
        reload(hekrWebBean, null);
    }

    @Override
    public void reload(HekrWebBean hekrWebBean, String pushJsonMessage) {
        // Unlike load, this throws if init was never called or reset has cleared the view.
        if (mXWalkView == null) {
            throw new NullPointerException("Please init HekrWebClient first");
        }

        // A null bean keeps the current one. A new bean goes through the same log-only check as at
        // init and replaces mWebBean.
        if (hekrWebBean != null) {
            checkBeanInfo(hekrWebBean);
            mWebBean = hekrWebBean;
        }


        // A null message keeps the previous push message instead of clearing it.
        if (pushJsonMessage != null) {
            mPushJsonMessage = pushJsonMessage;
        }

        // Rebuilds the resource client before loading, so the cache base URL and MD5 follow the
        // new bean. The receive filter built by handleReceive2 at init is not rebuilt here.
        setResourceInfo();
        load();
    }

    /**
     * Gives the view a new HekrResourceClient made from the H5 URL with its last path component
     * removed and from the URL's MD5. That client strips this base from request URLs and looks for
     * the remainder under the MD5 directory.
     */
    private void setResourceInfo() {
        if (mXWalkView == null || mWebBean == null) {
            return;
        }

        String font = UrlUtil.deletingLastPathComponent(mWebBean.getH5Url());
        String md5 = UrlUtil.getUrlMD5(mWebBean.getH5Url());
        mXWalkView.setUserRsourceClient(new HekrResourceClient(mXWalkView, font, md5));
    }

    @Override
    public void putExtraMessages(Map<String, Object> messages) {
        // Merges with HashMap.putAll, which throws NullPointerException when the argument is null.
        mExtraMessages.putAll(messages);
    }

    @Override
    public Map<String, Object> getExtraMessages() {
        return mExtraMessages;
    }

    @Override
    public void useCache(boolean enable) {
        mUseCache = enable;
    }

    @Override
    public void setControlType(WebControlType type) {
        mControlType = type;
    }

    @Override
    public HekrWebBean getHekrWebBean() {
        return mWebBean;
    }

    /**
     * Only notifies the action listener, which decides what closing means. No view is removed
     * here.
     */
    private void removeAllWebView() {
        if (mHekrWebActionListener != null) {
            mHekrWebActionListener.onAllPageClosed();
        }
    }

    /**
     * Js1注册第一个版本
     */
    private void registerHandler1() {
        // Returns without registering anything when no view is set. registerHandler2 has no such
        // check.
        if (mXWalkView == null) {
            return;
        }

        // Replies with {"obj": {"uid", "access_token"}} read fresh from the current user on each
        // call, which is the same shape initHekrUser pushes.
        mXWalkView.registerHandler1("currentUser", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject user = new JSONObject();
                    // If a put fails, the exception is printed and the partly built object is
                    // still sent back.
                    try {
                        user.put("uid", Hekr.getHekrUser().getUserId());
                        user.put("access_token", Hekr.getHekrUser().getToken());
                        jsonObject.put("obj", user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.callback(jsonObject);
                }
            }
        });

        // Needs a callback. handleGetDevices returns at once when the callback is null.
        mXWalkView.registerHandler1("getDevices", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                handleGetDevices(callback);
            }
        });

        mXWalkView.registerHandler1("login", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                handleLogin(data, callback);
            }
        });

        // Registered with an empty body, so log calls are accepted and get no reply.
        mXWalkView.registerHandler1("log", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {

            }
        });

        mXWalkView.registerHandler1("logout", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // Logout runs only when the page supplies a callback, which is then answered with
                // an empty object.
                if (callback != null) {
                    Hekr.getHekrUser().logout(null);
                    callback.callback(new JSONObject());
                }
            }
        });

        mXWalkView.registerHandler1("close", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // A callback must be present for the close to happen, although it is never
                // answered. The host's onFinish does the actual closing.
                if (callback != null) {
                    LogUtil.d(TAG, "Js close WebView");
                    if (mWebInterface != null) {
                        mWebInterface.onFinish();
                    }
                }
            }
        });

        mXWalkView.registerHandler1("closeAll", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // Logs any parameters, asks the action listener to close all pages through
                // removeAllWebView, and then replies with an empty object.
                if (callback != null) {
                    if (data != null && !TextUtils.isEmpty(data.toString())) {
                        LogUtil.d(TAG, "Close all, params: " + data.toString());
                    }
                    removeAllWebView();
                    LogUtil.d(TAG, "Js close all WebView");
                    callback.callback(new JSONObject());
                }
            }
        });

        mXWalkView.registerHandler1("playSound", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // In spite of the name, this handler plays sound or vibrates depending on the
                // "type" field. See handleVibrator.
                handleVibrator(data, callback);
            }
        });

        mXWalkView.registerHandler1("qrScan", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // The callback is stored only when a context exists. It is stored even when no
                // action listener opens a scanner, in which case no result arrives.
                if (callback == null) {
                    return;
                }

                if (mWebInterface.getContext() != null) {
                    if (mHekrWebActionListener != null) {
                        mHekrWebActionListener.openScan(SCAN_AUTH_REQUEST_CODE);
                    }
                    mScanCallback = callback;
                }
            }
        });

        mXWalkView.registerHandler1("touchIDAuth", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // Only stores the callback. The result comes later from the host through
                // notifyFingerPrintResult.
                if (callback != null) {
                    mFingerPrintCallback = callback;
                }
            }
        });

        mXWalkView.registerHandler1("msgId", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // Each call takes the next value from the shared MessageCounter and replies
                // {"obj": n}.
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("obj", MessageCounter.increaseCount());
                        callback.callback(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mXWalkView.registerHandler1("send", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                handleSend1(data, callback);
            }
        });

        mXWalkView.registerHandler1("recv", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                handleReceive1(data, callback);
            }
        });

        mXWalkView.registerHandler1("notify", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // The data is sent back into the page through the version-1 onNotify handler. The
                // caller's callback only gates the call and is never answered.
                if (callback == null) {
                    return;
                }

                mXWalkView.callHandler1("onNotify", data, new BridgeCallback() {
                    @Override
                    public void callback(Object data) {
                        LogUtil.d(TAG, "Js notify data: " + data.toString());
                    }
                });
            }
        });

        // Registered with an empty body, so share calls get no reply.
        mXWalkView.registerHandler1("share", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {

            }
        });

        mXWalkView.registerHandler1("bodyUpdate", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // handleBodyUpdate reads the page's background color and reports it to the action
                // listener. It never answers the JS callback.
                handleBodyUpdate(data, callback);
            }
        });

        mXWalkView.registerHandler1("IsLocalControlEnable", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // OnLocalControlFlag is true only when the cloud client is offline and LAN control
                // is enabled. For example, cloud online with LAN enabled gives false, and cloud
                // offline with LAN enabled gives true.
                if (callback != null) {
                    JSONObject object = new JSONObject();
                    boolean onLan = false;
                    if (!Hekr.getHekrClient().isOnline()
                            && Hekr.getHekrLANControl().isLANControlEnabled()) {
                        onLan = true;
                    }
                    try {
                        object.put("OnLocalControlFlag", onLan);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.callback(object);
                }
            }
        });

        mXWalkView.registerHandler1("open", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // Version-1 open always goes to an external app through openUrlBySystem, and the
                // callback is not answered.
                handleOpenUrl1(data, callback);
            }
        });
    }

    /**
     * Js2注册第二个版本
     */
    private void registerHandler2() {
        // Version-2 handlers below mostly use only data. Apart from send, which replies through
        // the send paths, none of them answers its callback.
        mXWalkView.registerHandler2("send", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                handleSend2(data, callback);
            }
        });

        mXWalkView.registerHandler2("photo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // Only String data is forwarded, as the key passed to takePhoto. Empty or
                // non-string data is ignored.
                if (data == null || TextUtils.isEmpty(data.toString())) {
                    return;
                }

                if (data instanceof String) {
                    String key = (String) data;
                    if (mHekrWebActionListener != null) {
                        mHekrWebActionListener.takePhoto(key);
                    }
                }
            }
        });

        mXWalkView.registerHandler2("close", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                LogUtil.d(TAG, "Js2 close WebView");
                if (mWebInterface != null) {
                    mWebInterface.onFinish();
                }
            }
        });

        mXWalkView.registerHandler2("vibrate", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                LogUtil.d(TAG, "Js2 vibrate");
                // The string is read as a duration in milliseconds, so "500" vibrates for 500 ms.
                // A non-numeric value throws NumberFormatException, which the catch below absorbs.
                if (data instanceof String) {
                    try {
                        int duration = Integer.parseInt((String) data);
                        Vibrator vibrator = (Vibrator) mWebInterface.getContext().
                                getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(duration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mXWalkView.registerHandler2("color", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                LogUtil.d(TAG, "Js2 color");
                // Only string values are checked. setBackgroundColor accepts just the #RRGGBB and
                // #AARRGGBB forms.
                if (data instanceof String) {
                    String color = (String) data;
                    setBackgroundColor(color);
                }
            }
        });

        mXWalkView.registerHandler2("open", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                LogUtil.d(TAG, "Js2 open url");
                // Both "url" and "system" must be present. If either is missing, getString or
                // getBoolean throws, the exception is printed, and nothing opens.
                if (data instanceof JSONObject) {
                    JSONObject object = (JSONObject) data;
                    try {
                        String url = object.getString("url");
                        boolean system = object.getBoolean("system");
                        handleOpenUrl2(url, system);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The version-2 device subscription is made once, here, from the bean current at init
        // time. initSet assigns mWebBean before this runs.
        handleReceive2();
    }

    /**
     * The unregister calls are delegated to the view. reset calls this before the view is
     * destroyed and set to null.
     */
    private void unregisterHandler1() {
        if (mXWalkView != null) {
            mXWalkView.unregisterHandler1();
        }
    }

    private void unregisterHandler2() {
        if (mXWalkView != null) {
            mXWalkView.unregisterHandler2();
        }
    }

    /**
     * 初始化用户信息
     */
    private void initHekrUser2() {
        // Pushes {"token", "uid", "name": ""} as a string to the version-2 notifyUser handler.
        // putOpt leaves out a key whose value is null, so a missing token gives an object without
        // "token".
        String token = Hekr.getHekrUser().getToken();
        String uid = Hekr.getHekrUser().getUserId();
        String name = "";
        try {
            JSONObject object = new JSONObject();
            object.putOpt("token", token);
            object.putOpt("uid", uid);
            object.putOpt("name", name);
            mXWalkView.callHandler2("notifyUser", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same {"obj": {"uid", "access_token"}} shape that currentUser returns, then hands
     * it to userChange.
     */
    private void initHekrUser() {
        JSONObject jsonObject = new JSONObject();
        JSONObject uidObject = new JSONObject();
        try {
            uidObject.put("uid", Hekr.getHekrUser().getUserId());
            uidObject.put("access_token", Hekr.getHekrUser().getToken());
            jsonObject.put("obj", uidObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        userChange(jsonObject);
    }

    /**
     * Sends the same object to both page versions: the version-1 onUserChange, whose reply is
     * ignored, and the version-2 user handler.
     */
    private void userChange(JSONObject jsonObject) {
        if (mXWalkView != null) {
            mXWalkView.callHandler1("onUserChange", jsonObject, new BridgeCallback() {
                @Override
                public void callback(Object data) {

                }
            });
            mXWalkView.callHandler2("user", jsonObject);
        } else {
            LogUtil.d(TAG, "updateUser->onUserChange, bridge is null!");
        }
    }

    /**
     * 接收扫描返回的值
     */
    @Override
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scan request code is handled. A cancelled result or null data leaves
        // mScanCallback unanswered.
        switch (requestCode) {

            case SCAN_AUTH_REQUEST_CODE:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // If the "result" extra is missing, getString returns null, and putting null
                    // into the JSONObject removes the key, so the page receives an empty object.
                    String result = data.getExtras().getString("result");
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUtil.d(TAG, "Scan: " + jsonObject.toString());

                    mScanCallback.callback(jsonObject);
                }
                break;
        }
    }

    /**
     * 指纹验证回调到JS
     */
    @Override
    public void notifyFingerPrintResult(boolean flag) {
        // Hands the raw boolean to the page without wrapping it in a JSON object, unlike most
        // other replies.
        if (mFingerPrintCallback != null) {
            mFingerPrintCallback.callback(flag);
        }
    }

    /**
     * 通知H5前端返回按钮被按下
     */
    @Override
    public void notifyBackPressed() {
        LogUtil.d(TAG, "--notifyBackPressed--");
        if (mXWalkView != null) {
            // The script calls back() on the first of the two page objects that defines it and
            // returns true. If neither defines back(), it returns false.
            String script = "(function () {\n" +
                    "    if (Hekr && Hekr.back) {\n" +
                    "        console.log('on back');\n" +
                    "        Hekr.back();\n" +
                    "        return true;\n" +
                    "    } else if (Matrix && Matrix.back) {\n" +
                    "        console.log('on back');\n" +
                    "        Matrix.back();\n" +
                    "        return true;\n" +
                    "    }\n" +
                    "    return false;\n" +
                    "})()";

            mXWalkView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The script result comes back as text. Anything other than "true", including
                    // "null" or an error result, parses to false, so the host is asked to finish.
                    boolean flag = Boolean.parseBoolean(value);
                    if (!flag) {
                        if (mWebInterface != null) {
                            mWebInterface.onFinish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void reset() {
        // Unsubscribes every filter recorded in mFilters, which covers both version-2 and
        // version-1 subscriptions.
        for (IMessageFilter filter : mFilters) {
            Hekr.getHekrClient().deceiveMessage(filter);
        }

        // Handlers are unregistered while the view still exists, since the view is destroyed and
        // set to null at the end of reset.
        unregisterHandler1();

        unregisterHandler2();

        if (mHekrClientListener != null) {
            Hekr.getHekrClient().removeHekrClientListener(mHekrClientListener);
        }

        if (mWebNetObservable != null) {
            NetworkMonitor.getInstance().remove(mWebNetObservable);
        }

        if (mWebLANListener != null) {
            Hekr.getHekrLANControl().removeLANStatusChangeListener(mWebLANListener);
        }

        // The listener is dropped, so later page events and color reports reach no one until a new
        // one is set.
        if (mHekrWebActionListener != null) {
            mHekrWebActionListener = null;
        }

        mWebInterface = null;
        mWebBean = null;
        mPushJsonMessage = null;
        // Cache use and cloud-only control return to the defaults that init assumes.
        mUseCache = true;
        mExtraMessages.clear();
        hasInitHekrUser = false;
        mScanCallback = null;
        mFingerPrintCallback = null;
        mControlType = WebControlType.TYPE_CLOUD;

        // Detaches the view from whatever parent holds it before destroying it. This covers both a
        // created view and one supplied by the host.
        if (mXWalkView != null && mXWalkView.getParent() != null
                && mXWalkView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) mXWalkView.getParent();
            parent.removeView(mXWalkView);
        }

        // After this, load returns early and reload throws until init is called again.
        if (mXWalkView != null) {
            mXWalkView.removeAllViews();
            mXWalkView.onDestroy();
            mXWalkView = null;
        }
    }

    @Override
    public void destroy() {
        LogUtil.d(TAG, "Destroy HekrWebClient");
        // Same as reset. A destroyed client can be initialized again.
        reset();
    }

    private void shouldDownloadH5(String download, String md5) {
        // Decision order: with the cache off, the page loads directly. If the MD5 directory
        // already exists, it loads and the interceptor serves local files. If the zip value ends
        // in ".zip", the zip is downloaded first. Otherwise the page loads from the network.
        if (!mUseCache) {
            loadPage();
        } else {
            // 如果文件已经缓存，直接本地化H5页面
            File directory = getResourceDirectory(md5);
            if (directory.exists() && directory.isDirectory()) {// 判断缓存文件夹是否已存在
                LogUtil.d(TAG, "Resource direcotory already exists: " + directory);
                loadPage();
            } else {
                if (!TextUtils.isEmpty(download)
                        && download.endsWith(".zip")) {
                    LogUtil.d(TAG, "Start downloading H5 zip: " + download);
                    try {
                        // The zip URL is checked for ".zip" before decoding and downloaded after
                        // decoding. utf-8 is a charset every Java platform must support, so the
                        // catch branch is not expected to run; if it did, no page would load.
                        String zip = URLDecoder.decode(download, "utf-8");
                        DownLoadH5 downLoadH5 = new DownLoadH5(HekrSDK.getContext());
                        downLoadH5.setDownloadCallback(new DownLoadH5.DownloadCallback() {
                            // Success and failure both load the page. After a failure, the missing
                            // files are simply fetched from the network.
                            @Override
                            public void success() {
                                LogUtil.e(TAG, "Download H5 file success!");
                                loadPage();
                            }

                            @Override
                            public void fail() {
                                LogUtil.e(TAG, "Download H5 file fail!");
                                loadPage();
                            }
                        });
                        downLoadH5.startDownLoadH5(zip, md5);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    loadPage();
                }
            }
        }
    }

    private File getResourceDirectory(String md5) {
        // The resulting path is the HTML source directory followed by the MD5, which matches where
        // getResourceFile looks for individual files.
        File directory = new File(FileUtil.getHtmlSourceDirectory(mWebInterface.getContext()), md5);
        LogUtil.d(TAG, "ResourceDirectory: " + directory);
        return directory;
    }

    /**
     * 处理版本一的消息发送
     */
    private void handleSend1(Object data, BridgeCallback callback) {
        // A null callback still reaches callbackErrorMessage, which checks it and sends nothing.
        if (callback == null || data == null) {
            LogUtil.d(TAG, "Data is null or bridge is null");
            callbackErrorMessage(callback, "Data is null or bridge is null");
            return;
        }

        LogUtil.d(TAG, "Js1 send message: " + data.toString());

        try {
            JSONObject obj = new JSONObject(data.toString());
            // The request must carry "tid", "command" and "raw". A missing key gets an error
            // reply, and malformed JSON gets {"error": "Json error"}.
            if (!obj.has("tid") || !obj.has("command") || !obj.has("raw")) {
                LogUtil.d(TAG, "Data from Js does not contains tid or commond or raw");
                callbackErrorMessage(callback, "Data from Js does not contains tid or commond or raw");
                return;
            }

            String devTid = obj.getString("tid");
            Boolean raw = obj.getBoolean("raw");
            // The command arrives as JSON text inside the request and is parsed again. When raw is
            // false, any "msgId" in it is dropped before sending; for example
            // {"msgId":5,"action":"x"} is sent as {"action":"x"}.
            JSONObject object = new JSONObject(obj.getString("command"));
            if (!raw) {
                object.remove("msgId");
            }
            sendMessage(devTid, object, callback, JS_VERSION_1);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackErrorMessage(callback, "Json error");
        }
    }

    /**
     * 处理版本二的消息发送
     */
    private void handleSend2(Object data, BridgeCallback callback) {
        // Same null handling as handleSend1. The error reply is skipped when the callback is null.
        if (callback == null || data == null) {
            LogUtil.d(TAG, "Data is null or bridge is null");
            callbackErrorMessage(callback, "Data is null or bridge is null");
            return;
        }

        LogUtil.d(TAG, "Js2 send message: " + data.toString());

        try {
            JSONObject obj = new JSONObject(data.toString());

            // All three keys must be present, even though only action and params are checked
            // further. The whole object, msgId included, is what gets sent.
            if (!obj.has("action") || !obj.has("params") || !obj.has("msgId")) {
                LogUtil.d(TAG, "Data from Js does not contains msgId or action or params");
                callbackErrorMessage(callback, "Data from Js does not contains msgId or action or params");
                return;
            }

            String action = obj.getString("action");
            if (TextUtils.equals(action, "appSend")) {
                JSONObject params = obj.getJSONObject("params");
                if (!params.has("devTid") && !params.has("subDevTid")) {
                    LogUtil.d(TAG, "Data from Js does not contains devTid");
                    callbackErrorMessage(callback, "Data from Js does not contains devTid");
                    return;
                }

                String devTid = null;
                String subDevTid = null;

                if (params.has("devTid")) {
                    devTid = params.getString("devTid");
                }

                if (params.has("subDevTid")) {
                    subDevTid = params.getString("subDevTid");
                }

                // devTid wins when both are present. {"devTid":"","subDevTid":"S"} falls back to S
                // as the target, and two empty values get an error reply.
                if (TextUtils.isEmpty(devTid) && TextUtils.isEmpty(subDevTid)) {
                    LogUtil.d(TAG, "DevTid and SunDevTid is invalid");
                    callbackErrorMessage(callback, "DevTid and SunDevTid is invalid");
                    return;
                }

                if (TextUtils.isEmpty(devTid)) {
                    devTid = subDevTid;
                }

                sendMessage(devTid, obj, callback, JS_VERSION_2);
            } else if (TextUtils.equals(action, "appGroupSend")) {
                sendGroupMessage(obj, callback, JS_VERSION_2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackErrorMessage(callback, "Json error");
        }
    }

    private void sendMessage(String devTid, JSONObject object, BridgeCallback callback,
                             int version) {
        // Each mode tries its transports in a fixed order and returns on the first one available.
        // TYPE_LAN_IF_ONLINE_OTHERWISE_CLOUD also needs the device to be online on the LAN. If no
        // branch sends, the code falls through to the error reply at the end.
        if (mControlType == WebControlType.TYPE_CLOUD_OTHERWISE_LAN) {
            if (Hekr.getHekrClient().isOnline()) {
                sendToCloud(devTid, object, callback, version);
                return;
            } else if (Hekr.getHekrLANControl().isLANControlEnabled()) {
                // Once LAN is chosen, a device missing from the LAN gives "No LAN device
                // connected!" from sendToLAN, and the cloud is not tried in its place.
                sendToLAN(devTid, object, callback, version);
                return;
            }
        } else if (mControlType == WebControlType.TYPE_LAN_OTHERWISE_CLOUD) {
            if (Hekr.getHekrLANControl().isLANControlEnabled()) {
                sendToLAN(devTid, object, callback, version);
                return;
            } else if (Hekr.getHekrClient().isOnline()) {
                sendToCloud(devTid, object, callback, version);
                return;
            }
        } else if (mControlType == WebControlType.TYPE_LAN_IF_ONLINE_OTHERWISE_CLOUD) {
            if (Hekr.getHekrLANControl().isLANControlEnabled()
                    && Hekr.getHekrLANControl().getDeviceClient(devTid) != null
                    && Hekr.getHekrLANControl().getDeviceClient(devTid).isOnline()) {
                sendToLAN(devTid, object, callback, version);
                return;
            } else if (Hekr.getHekrClient().isOnline()) {
                sendToCloud(devTid, object, callback, version);
                return;
            }
        } else if (mControlType == WebControlType.TYPE_CLOUD) {
            if (Hekr.getHekrClient().isOnline()) {
                sendToCloud(devTid, object, callback, version);
                return;
            }
        } else if (mControlType == WebControlType.TYPE_LAN) {
            if (Hekr.getHekrLANControl().isLANControlEnabled()) {
                sendToLAN(devTid, object, callback, version);
                return;
            }
        }
        LogUtil.d(TAG, "Web socket and LAN socket are either not available");
        callbackErrorMessage(callback, "Web socket and LAN socket are either not available");
    }

    /**
     * Groups can only go through the cloud. With LAN enabled, the LAN-only and cloud-first modes
     * reply with an error, while the two LAN-first modes log a warning and still use the cloud
     * when it is online.
     */
    private void sendGroupMessage(JSONObject object, BridgeCallback callback, int version) {
        if (mControlType == WebControlType.TYPE_CLOUD_OTHERWISE_LAN) {
            if (Hekr.getHekrClient().isOnline()) {
                sendGroupToCloud(object, callback, version);
                return;
            } else if (Hekr.getHekrLANControl().isLANControlEnabled()) {
                LogUtil.e(TAG, "Group is not supported in LAN Control");
                callbackErrorMessage(callback, "Group is not support in LAN Control");
                return;
            }
        } else if (mControlType == WebControlType.TYPE_LAN_OTHERWISE_CLOUD
                || mControlType == WebControlType.TYPE_LAN_IF_ONLINE_OTHERWISE_CLOUD) {
            // LAN being enabled only adds a log line here. The send still depends on the cloud
            // being online below.
            if (Hekr.getHekrLANControl().isLANControlEnabled()) {
                LogUtil.e(TAG, "Group is not supported in LAN Control. The message will be send by cloud");
            }
            if (Hekr.getHekrClient().isOnline()) {
                sendGroupToCloud(object, callback, version);
                return;
            }
        } else if (mControlType == WebControlType.TYPE_CLOUD) {
            if (Hekr.getHekrClient().isOnline()) {
                sendGroupToCloud(object, callback, version);
                return;
            }
        } else if (mControlType == WebControlType.TYPE_LAN) {
            if (Hekr.getHekrLANControl().isLANControlEnabled()) {
                LogUtil.e(TAG, "Group is not support in LAN Control");
                callbackErrorMessage(callback, "Group is not support in LAN Control");
                return;
            }
        }
        LogUtil.d(TAG, "Web socket and LAN socket are either not available");
        callbackErrorMessage(callback, "Web socket and LAN socket are either not available");
    }

    private void sendToCloud(String devTid, JSONObject object, final BridgeCallback callback,
                             final int version) {
        // Each outcome maps to a JS reply: data through sendBackToJs, a timeout as
        // {"error":"timeout"}, and an error as its message passed through callbackErrorMessage.
        Hekr.getHekrClient().sendMessage(devTid, object, new HekrMsgCallback() {
            @Override
            public void onReceived(String msg) {
                LogUtil.d(TAG, "Message send back from Cloud: " + msg);
                sendBackToJs(msg, callback, version);
            }

            @Override
            public void onTimeout() {
                callbackTimeoutMessage(callback);
            }

            @Override
            public void onError(int errorCode, String message) {
                callbackErrorMessage(callback, message);
            }
        });
    }

    private void sendToLAN(String devTid, JSONObject object, final BridgeCallback callback,
                           final int version) {
        // Looks up the per-device LAN client by devTid. A null client, meaning the device is not
        // on the LAN, gets an error reply right away.
        IHekrDeviceClient client = Hekr.getHekrLANControl().getDeviceClient(devTid);
        if (client != null) {
            client.sendMessage(object, new HekrMsgCallback() {
                @Override
                public void onReceived(String msg) {
                    LogUtil.d(TAG, "Message send back from LAN: " + msg);
                    sendBackToJs(msg, callback, version);
                }

                @Override
                public void onTimeout() {
                    callbackTimeoutMessage(callback);
                }

                @Override
                public void onError(int errorCode, String message) {
                    callbackErrorMessage(callback, message);
                }
            });
        } else {
            LogUtil.e(TAG, "No LAN device connected!");
            callbackErrorMessage(callback, "No LAN device connected!");
        }
    }

    private void sendGroupToCloud(JSONObject object, final BridgeCallback callback, final int version) {
        // Uses the sendMessage overload without a device id. Replies are shaped the same way as
        // the per-device paths.
        Hekr.getHekrClient().sendMessage(object, new HekrMsgCallback() {
            @Override
            public void onReceived(String msg) {
                LogUtil.d(TAG, "Message send back from LAN: " + msg);
                sendBackToJs(msg, callback, version);
            }

            @Override
            public void onTimeout() {
                callbackTimeoutMessage(callback);
            }

            @Override
            public void onError(int errorCode, String message) {
                callbackErrorMessage(callback, message);
            }
        });
    }

    /**
     * 发送消息接受反馈给JS
     */
    private void sendBackToJs(String msg, BridgeCallback callback, int version) {
        // Version 1 wraps the parsed reply, so '{"a":1}' becomes {"obj":{"a":1}}. Version 2 passes
        // the parsed object as it is. A reply that is not a JSON object is printed and never
        // reaches the page.
        try {
            if (version == JS_VERSION_1) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("obj", new JSONObject(msg));
                if (callback != null) {
                    callback.callback(jsonObject);
                }
            } else if (version == JS_VERSION_2) {
                JSONObject jsonObject = new JSONObject(msg);
                if (callback != null) {
                    callback.callback(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void callbackTimeoutMessage(BridgeCallback callback) {
        // Every timeout reaches the page as {"error":"timeout"}, whichever transport was used.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", "timeout");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.callback(jsonObject);
        }
    }

    private void callbackErrorMessage(BridgeCallback callback, String message) {
        // A message that is itself a JSON object, such as a server error body, is passed through
        // unchanged. A JSON array produces no reply. Anything else is wrapped, so "404" from
        // handleLogin becomes {"error":"404"}. If tokenizing fails, the exception is printed and
        // nothing is sent.
        JSONObject jsonObject = null;
        try {
            Object json = new JSONTokener(message).nextValue();
            if (json instanceof JSONObject) {
                jsonObject = new JSONObject(message);
            } else if (json instanceof JSONArray) {
                LogUtil.d(TAG, "JsonArray, no callback");
                return;
            } else {
                jsonObject = new JSONObject();
                jsonObject.put("error", message);
            }

            if (callback != null && jsonObject != null) {
                callback.callback(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向H5前端提供设备接受数据能力
     */
    private void handleReceive1(Object data, final BridgeCallback callback) {
        // Expects {"funcId": ..., "filter": {...}}. A missing key throws, the exception is
        // printed, and no subscription is made.
        if (callback != null && data != null && !TextUtils.isEmpty(data.toString())) {
            LogUtil.d(TAG, "Js1 wants to receive data: " + data.toString());
            try {
                JSONObject object = new JSONObject(data.toString());
                final String funcId = object.getString("funcId");
                JSONObject filterObject = object.getJSONObject("filter");
                MessageFilter filter = new MessageFilter(filterObject);
                // Recorded before subscribing so that reset can remove it. Each recv call adds a
                // new subscription, even for a filter that was already used.
                mFilters.add(filter);
                Hekr.getHekrClient().receiveMessage(filter, new HekrMsgCallback() {
                    @Override
                    public void onReceived(String msg) {
                        // Every matching message answers the same JS callback again with
                        // {"funcId", "obj"}. If msg is not JSON, c keeps only funcId, the callback
                        // is skipped, and onRecv below still receives it.
                        JSONObject c = new JSONObject();
                        try {
                            LogUtil.d(TAG, "Device or cloud send data to html: " + msg + " ID:" + funcId);
                            c.put("funcId", funcId);
                            c.put("obj", new JSONObject(msg));
                            callback.callback(c);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mXWalkView.callHandler1("onRecv", c, new BridgeCallback() {
                            @Override
                            public void callback(Object data) {
                            }
                        });
                    }

                    @Override
                    public void onTimeout() {

                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        LogUtil.d(TAG, "Receive Error: " + message);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向H5前端提供设备接受数据能力
     */
    private void handleReceive2() {
        try {
            if (mWebBean != null) {
                IMessageFilter filter;

                // A bean whose params hold the string "true" under "group" receives every message.
                // Otherwise the filter matches the bean's devTid and, for sub devices, its
                // subDevTid; a null value is left out by putOpt.
                if (mWebBean.getParams() != null
                        && mWebBean.getParams().get("group") != null
                        && TextUtils.equals((CharSequence) mWebBean.getParams().get("group"), "true")) {
                    LogUtil.d(TAG, "Js2 wants to receive data: no filter");
                    filter = new IMessageFilter() {
                        @Override
                        public boolean doFilter(String in) {
                            return true;
                        }
                    };
                } else {
                    JSONObject filterObject = new JSONObject();
                    JSONObject params = new JSONObject();
                    params.putOpt("devTid", mWebBean.getDevTid());
                    if (mWebBean.getType() == DeviceType.DEVICE_SUB) {
                        params.putOpt("subDevTid", mWebBean.getSubDevTid());
                    }
                    filterObject.put("params", params);
                    LogUtil.d(TAG, "Js2 wants to receive data: " + filterObject.toString());
                    filter = new MessageFilter(filterObject);
                }

                mFilters.add(filter);

                Hekr.getHekrClient().receiveMessage(filter, new HekrMsgCallback() {
                    @Override
                    public void onReceived(final String msg) {
                        LogUtil.d(TAG, "Device or cloud send data to html2: " + msg);
                        // Messages are forwarded as raw text to the version-2 notifyDevEvent
                        // handler, without the funcId wrapping that version 1 uses.
                        mXWalkView.callHandler2("notifyDevEvent", msg);
                    }

                    @Override
                    public void onTimeout() {

                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        LogUtil.d(TAG, "Receive Error: " + message);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理登陆请求
     *
     * @param data     JavaScript提供的登陆信息参数
     * @param callback 接口回调
     */
    private void handleLogin(Object data, final BridgeCallback callback) {
        // Empty or missing data, or a missing callback, is ignored with no reply.
        if (callback != null && data != null && !TextUtils.isEmpty(data.toString())) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(data.toString());
                if (obj.has("userName") && obj.has("password")) {
                    Hekr.getHekrUser().login(obj.getString("userName"), obj.getString("password"), new HekrRawCallback() {
                        @Override
                        public void onSuccess(int httpCode, byte[] bytes) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                // The response body is decoded with the platform default charset
                                // (UTF-8 on Android) and sent as a string under "obj". It is not
                                // parsed as JSON.
                                jsonObject.put("obj", new String(bytes));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.callback(jsonObject);
                        }

                        @Override
                        public void onError(int httpCode, byte[] bytes) {
                            // Only the HTTP status reaches the page, for example {"error":"401"}.
                            // The error body is dropped.
                            callbackErrorMessage(callback, String.valueOf(httpCode));
                        }
                    });
                } else {
                    callbackErrorMessage(callback, "Data from Js does not contains userName or password");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callbackErrorMessage(callback, "Json error");
            }
        }
    }

    /**
     * 当前用户的设备列表（云端 device 接口），以 {"obj": [设备...]} 回传给JS
     */
    private void handleGetDevices(final BridgeCallback callback) {
        // The request is built on the calling thread, and OkHttp runs the callback on its own
        // worker thread, so the reply to the page comes from that thread.
        if (callback == null) {
            return;
        }
        Request request = new Request.Builder().url(ConstantsUtil.UrlUtil.BASE_USER_URL + "device")
                .header("Authorization", "Bearer " + Hekr.getHekrUser().getToken()).build();
        HTTP_CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null", which
                // callbackErrorMessage tokenizes into a JSON null and wraps as an error string.
                callbackErrorMessage(callback, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The body is read before the status check, so a non-2xx JSON object body reaches
                // the page unchanged as the error.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    callbackErrorMessage(callback, body);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A successful body must be a JSON array. An object or other text gets
                    // {"error":"Json error"}.
                    jsonObject.put("obj", new JSONArray(body));
                    callback.callback(jsonObject);
                } catch (JSONException e) {
                    callbackErrorMessage(callback, "Json error");
                }
            }
        });
    }

    /**
     * 处理音频和震动
     */
    private void handleVibrator(Object data, BridgeCallback callback) {
        // The reply is always an empty object once the input is non-empty, whether the type was
        // handled, missing, or failed while parsing or playing.
        if (callback != null && data != null && !TextUtils.isEmpty(data.toString())) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                if (jsonObject.has("type") && mWebInterface.getContext() != null) {
                    // The exact value "Vibrate" gives a fixed 1000 ms vibration. Any other type
                    // value is treated as a sound URI for MediaPlayer.
                    if (TextUtils.equals("Vibrate", jsonObject.getString("type"))) {
                        if (mVibrator == null) {
                            mVibrator = (Vibrator) mWebInterface.getContext()
                                    .getSystemService(Context.VIBRATOR_SERVICE);
                        }
                        mVibrator.vibrate(1000);
                    } else {
                        String soundUri = jsonObject.getString("type");
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        // The player is released when playback completes. If setDataSource or
                        // prepare fails, it is released in the catch before the exception is
                        // rethrown to the outer handler.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        try {
                            mediaPlayer.setDataSource(mWebInterface.getContext(), Uri.parse(soundUri));
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            mediaPlayer.release();
                            throw e;
                        }
                        mediaPlayer.start();
                    }
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }

            callback.callback(new JSONObject());
        }
    }

    private void handleBodyUpdate(Object data, final BridgeCallback callback) {
        // The JS callback is never answered. The result goes only to the action listener, through
        // reportBodyColor.
        if (callback == null || data == null || TextUtils.isEmpty(data.toString())) {
            return;
        }

        // One-element arrays give the anonymous callbacks writable slots. pending starts at 2 and
        // each callback decrements it, so whichever evaluation finishes second triggers
        // reportBodyColor with both values set.
        final String[] hexColor = new String[1];
        final String[] rgbColor = new String[1];
        final int[] pending = {2};

        if (mXWalkView != null) {

            mXWalkView.evaluateJavascript("document.body.ownerDocument.defaultView.getComputedStyle(document.body).backgroundColor", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.d(TAG, "Background RGB Color from JS is:" + value);
                    rgbColor[0] = value;
                    if (--pending[0] == 0) {
                        reportBodyColor(hexColor, rgbColor);
                    }
                }
            });

            mXWalkView.evaluateJavascript("document.body.getAttribute('data-app-color')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    LogUtil.d(TAG, "Background HEX Color from JS is:" + value);
                    hexColor[0] = value;
                    if (--pending[0] == 0) {
                        reportBodyColor(hexColor, rgbColor);
                    }
                }
            });
        }
    }

    private void reportBodyColor(String[] hexColor, String[] rgbColor) {
        if (mXWalkView != null) {

            String resultColor = "";

            String backgroundColor;
            // The data-app-color attribute wins unless it is empty or the text "null", which is
            // what the evaluation returns when the attribute is absent. In that case the computed
            // background is used.
            if (!TextUtils.isEmpty(hexColor[0]) && !"null".equals(hexColor[0])) {
                backgroundColor = hexColor[0];
            } else {
                backgroundColor = rgbColor[0];
            }
            LogUtil.d(TAG, "BackgroundColor is:" + backgroundColor);

            if (!TextUtils.isEmpty(backgroundColor)) {
                // Strips the double quotes around the string result of the evaluation before
                // matching on the color's form.
                backgroundColor = backgroundColor.replace("\"", "").trim();
                if (backgroundColor.startsWith("rgba(") && backgroundColor.endsWith(")")) {
                    String[] rgbas = backgroundColor
                            .replace("rgba(", "")
                            .replace(")", "")
                            .trim()
                            .split(",");
                    if (rgbas.length == 4) {
                        try {
                            // Alpha arrives as a fraction and is scaled to 0-255. For example,
                            // rgba(255, 0, 0, 0.5) gives round(127.5) = 128, and the result is
                            // "#80ff0000" with alpha first.
                            int alpha = Math.round(Float.parseFloat(rgbas[3].trim()) * 255);
                            int red = Integer.parseInt(rgbas[0].trim());
                            int green = Integer.parseInt(rgbas[1].trim());
                            int blue = Integer.parseInt(rgbas[2].trim());

                            // Any component out of range leaves resultColor empty, so the listener
                            // is not called.
                            if (alpha >= 0 && alpha <= 255 && red >= 0 && red <= 255
                                    && green >= 0 && green <= 255 && blue >= 0 && blue <= 255) {
                                // 每个分量补足两位十六进制
                                resultColor = "#" + String.format("%02x%02x%02x%02x", alpha, red, green, blue);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (backgroundColor.startsWith("rgb(") && backgroundColor.endsWith(")")) {
                    String[] rgbs = backgroundColor
                            .replace("rgb(", "")
                            .replace(")", "")
                            .trim()
                            .split(",");
                    if (rgbs.length == 3) {
                        try {
                            int red = Integer.parseInt(rgbs[0].trim());
                            int green = Integer.parseInt(rgbs[1].trim());
                            int blue = Integer.parseInt(rgbs[2].trim());
                            if (red >= 0 && red <= 255
                                    && green >= 0 && green <= 255 && blue >= 0 && blue <= 255) {
                                // For example, rgb(0, 128, 255) gives "#0080ff". %02x pads each
                                // component to two hex digits.
                                resultColor = "#" + String.format("%02x%02x%02x", red, green, blue);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (backgroundColor.startsWith("#")
                        && (backgroundColor.length() == 7 || backgroundColor.length() == 9)) {
                    resultColor = backgroundColor;
                }

                if (!TextUtils.isEmpty(resultColor) && mHekrWebActionListener != null) {
                    LogUtil.d(TAG, "Parsed background color from Js is:" + resultColor);
                    mHekrWebActionListener.onGetBackgroundColor(resultColor);
                }
            }
        }
    }

    /**
     * Same hex length rule as the hex branch of reportBodyColor, but rgb() and rgba() forms are
     * not converted here.
     */
    private void setBackgroundColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            if (color.startsWith("#") && (color.length() == 7 || color.length() == 9)) {
                if (mHekrWebActionListener != null) {
                    LogUtil.d(TAG, "Background color from Js2 is:" + color);
                    mHekrWebActionListener.onGetBackgroundColor(color);
                }
                return;
            }
        }
        LogUtil.d(TAG, "Wrong background color format: " + color);
    }

    /**
     * The callback is never answered. Data without a "url" key is ignored, and invalid JSON is
     * printed.
     */
    private void handleOpenUrl1(Object data, BridgeCallback callback) {
        try {
            JSONObject obj = new JSONObject(data.toString());
            if (obj.has("url")) {
                openUrlBySystem(obj.getString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only system=true opens anything. Otherwise the request is just logged.
     */
    private void handleOpenUrl2(String url, boolean system) {
        if (system) {
            openUrlBySystem(url);
        } else {
            LogUtil.d(TAG, "Opening url in app is not implemented");
        }
    }

    /**
     * Sends an ACTION_VIEW intent from the host's context. Any failure to parse the URL or start
     * an activity is caught and printed.
     */
    private void openUrlBySystem(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mWebInterface.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * H5网络加载流程回调
     */
    private class HekrResourceClient extends ResourceClient {

        /**
         * The base URL and MD5 are fixed at construction. setResourceInfo replaces the whole
         * client when the bean changes.
         */
        private String urlWithoutLast;

        private String urlWithoutLastMD5;

        HekrResourceClient(XWalkView view, String url, String md5) {
            super(view);
            urlWithoutLast = url;
            urlWithoutLastMD5 = md5;
        }

        @Override
        public void onLoadStarted(XWalkView view, String url) {
            // The listener hears about page starts only when the URL contains the bean's H5 URL.
            // Other loads are just logged.
            if (mWebBean != null && url.contains(mWebBean.getH5Url())
                    && mHekrWebActionListener != null) {
                mHekrWebActionListener.onPageStarted(url);
            }
            LogUtil.d(TAG, "OnPageStarted, URL: " + url);
            super.onLoadStarted(view, url);
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
            if (mHekrWebActionListener != null) {
                mHekrWebActionListener.onPageError(errorCode, description);
            }
            super.onReceivedLoadError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            LogUtil.d(TAG, "OnPageFinished, URL: " + url);
            // The flag is set before the pushes, so later navigations do not repeat them. reset
            // clears it for the next page.
            if (!hasInitHekrUser) {
                hasInitHekrUser = true;
                initHekrUser();
                initHekrUser2();
            }

            if (mHekrWebActionListener != null) {
                mHekrWebActionListener.onPageFinished(url);
            }
            super.onLoadFinished(view, url);
        }

        @Override
        public void onProgressChanged(XWalkView view, int progressInPercent) {
            if (mHekrWebActionListener != null) {
                mHekrWebActionListener.onProgressChanged(progressInPercent);
            }
            super.onProgressChanged(view, progressInPercent);
        }

        @Override
        public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {

            XWalkWebResourceResponse resourceResponse;
            if (mWebBean != null) {
                try {
                    String zip = mWebBean.getH5Zip();
                    if (!TextUtils.isEmpty(zip)) {
                        zip = URLDecoder.decode(zip, "utf-8");
                    }
                    // Local files are served only when caching is on, the bean has a zip, and that
                    // zip is not still downloading. Requests made during a download go to the
                    // network.
                    if (mUseCache && !TextUtils.isEmpty(zip) && !DownLoadH5.isDownloading(zip)) {
                        String url = request.getUrl().toString();
                        LogUtil.d(TAG, "ShouldInterceptLoadRequest, url: " + url);
                        // Drops the query, including cache_random, so "<base>/js/app.js?v=3" is
                        // looked up as "<base>/js/app.js", that is, the file js/app.js under the
                        // MD5 directory.
                        int index = url.lastIndexOf("?");
                        if (index != -1) {
                            url = url.substring(0, index);
                        }

                        if (hasCachedResource(url)) {
                            LogUtil.d(TAG, "Has Cache resource");
                            resourceResponse = getResourceResponse(url);
                            if (resourceResponse != null) {
                                LogUtil.d(TAG, "Return resource in cache");
                                return resourceResponse;
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Reached when caching does not apply, the file is absent, or opening it failed, so
            // the request goes on to the network as usual.
            resourceResponse = super.shouldInterceptLoadRequest(view, request);
            return resourceResponse;
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            LogUtil.d(TAG, "ShouldOverrideUrlLoading: " + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 判断缓存中用有资源
        private boolean hasCachedResource(String url) {
            // Returns false at once when the base URL or MD5 is empty, since no file path can be
            // built.
            boolean hasCacheResource = false;
            if (!TextUtils.isEmpty(urlWithoutLast) && !TextUtils.isEmpty(urlWithoutLastMD5)) {
                File resource = getResourceFile(url, urlWithoutLast, urlWithoutLastMD5);
                String path = resource.toString();
                LogUtil.d(TAG, "Resource file path: " + path);
                if (resource.exists() && resource.isFile()) {
                    hasCacheResource = true;
                }

                if (!hasCacheResource) {
                    LogUtil.d(TAG, "There is no resource in cache or the file type is incompatible");
                } else {
                    LogUtil.d(TAG, "There is resource in cache and the file type is compatible");
                }
            }
            return hasCacheResource;
        }

        // 将缓存中资源以响应的形式交给H5前端
        private XWalkWebResourceResponse getResourceResponse(String url) {

            // The MIME type comes from the file extension, with application/octet-stream for
            // unknown ones. Every response declares utf-8, binary types included. The open stream
            // is handed to the response and not closed here.
            File resource = getResourceFile(url, urlWithoutLast, urlWithoutLastMD5);
            String path = resource.toString();

            String type;
            if (path.endsWith(".js")) {
                type = "application/x-javascript";
            } else if (path.endsWith(".html")) {
                type = "text/html";
            } else if (path.endsWith(".css")) {
                type = "text/css";
            } else if (path.endsWith(".jpeg")) {
                type = "image/jpeg";
            } else if (path.endsWith(".png")) {
                type = "image/png";
            } else if (path.endsWith(".ttf")) {
                type = "application/x-font-ttf";
            } else if (path.endsWith(".svg")) {
                type = "image/svg+xml";
            } else if (path.endsWith(".jpg")) {
                type = "image/jpeg";
            } else if (path.endsWith(".woff")) {
                type = "application/x-font-woff";
            } else {
                type = "application/octet-stream";
            }


            XWalkWebResourceResponse response = null;
            try {
                FileInputStream fis = new FileInputStream(resource);
                response = createXWalkWebResourceResponse(type, "utf-8", fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return response;
        }

        // 根据请求去获取缓存中相应的资源文件
        private File getResourceFile(String url, String urlWithoutLast, String urlWithoutLastMD5) {
            // String.replace removes every occurrence of the base, not only a leading one. The
            // remainder is resolved under the MD5 directory, inside the HTML source directory.
            File relativePath = new File(urlWithoutLastMD5, url.replace(urlWithoutLast, ""));
            return new File(FileUtil.getHtmlSourceDirectory(mWebInterface.getContext()), relativePath.toString());
        }
    }

    /**
     * Registered at init and removed at reset. It only logs connection changes and tells the page
     * nothing.
     */
    private class WebHekrClientListener implements HekrClientListener {

        @Override
        public void onConnected() {
            LogUtil.d(TAG, "On websocket connected");
        }

        @Override
        public void onDisconnected() {
            LogUtil.d(TAG, "On websocket disconnected");
        }
    }

    private class WebLANListener implements HekrLANStatusListener {

        /**
         * Three-state memory for the bean's LAN device. Starting from unknown means the first real
         * status always counts as a change.
         */
        private int UNKOWN = 0;
        private int ONLINE = 1;
        private int OFFLINE = 2;

        private int state = UNKOWN;
        private int preState = UNKOWN;

        /**
         * Only the bean's own devTid is considered. The page is told {"mode":"LAN","online":...}
         * through notifyControl when online/offline differs from the previous status, so repeated
         * identical statuses are not sent twice.
         */
        @Override
        public void onDeviceStatusChanged(String devTid) {
            try {
                if (mWebBean != null && TextUtils.equals(devTid, mWebBean.getDevTid())) {
                    JSONObject object = new JSONObject();
                    object.put("mode", "LAN");
                    object.put("online", false);
                    IHekrDeviceClient client = Hekr.getHekrLANControl().getDeviceClient(devTid);
                    if (client != null) {
                        boolean isOnline = client.isOnline();
                        preState = state;
                        state = isOnline ? ONLINE : OFFLINE;
                        object.put("online", isOnline);
                    }
                    if (state != preState) {
                        mXWalkView.callHandler2("notifyControl", object.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeviceStatusError(String devTid, int errorCode, String errorMessage) {

        }

        /**
         * Tells both page versions about the change: version 1 gets {"lan": flag} through
         * onLocalControlFlag, and version 2 gets the mode through notifyControl.
         */
        @Override
        public void onStatusChanged(boolean enable) {
            LogUtil.d(TAG, "On Lan enabled: " + enable);

            if (mXWalkView != null) {
                JSONObject lanFlag = new JSONObject();
                try {
                    lanFlag.put("lan", enable);
                    mXWalkView.callHandler1("onLocalControlFlag", lanFlag.toString(), new BridgeCallback() {
                        @Override
                        public void callback(Object data) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    JSONObject controlMode = new JSONObject();
                    // When LAN turns on, "online" reports whether the bean's device is reachable
                    // on the LAN and defaults to false. When it turns off, only {"mode":"Cloud"}
                    // is sent.
                    controlMode.put("mode", enable ? "LAN" : "Cloud");
                    if (enable) {
                        controlMode.put("online", false);
                        if (mWebBean != null) {
                            String devTid = mWebBean.getDevTid();
                            IHekrDeviceClient client = Hekr.getHekrLANControl().getDeviceClient(devTid);
                            if (client != null) {
                                boolean isOnline = client.isOnline();
                                controlMode.put("online", isOnline);
                            }
                        }
                    }
                    mXWalkView.callHandler2("notifyControl", controlMode.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Added to NetworkMonitor at init and removed at reset. It forwards connectivity to the
     * version-2 notifyNetwork handler.
     */
    private class WebNetObservable implements NetObservable {

        @Override
        public void onNetOn() {
            try {
                if (mXWalkView != null) {
                    NetType type = NetworkUtil.getConnectedType(mXWalkView.getContext());
                    JSONObject object = new JSONObject();
                    // WiFi maps to "WiFi", mobile to "WWAN", and any other connected type to
                    // "NotReachable", the same value that onNetOff sends.
                    if (type == NetType.WIFI) {
                        object.put("network", "WiFi");
                    } else if (type == NetType.MOBILE) {
                        object.put("network", "WWAN");
                    } else {
                        object.put("network", "NotReachable");
                    }
                    mXWalkView.callHandler2("notifyNetwork", object.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNetOff() {
            try {
                if (mXWalkView != null) {
                    JSONObject object = new JSONObject();
                    object.put("network", "NotReachable");
                    mXWalkView.callHandler2("notifyNetwork", object.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

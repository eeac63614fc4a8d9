/*
 * Runs Realm reads and writes for one entity type on a single shared background thread and hands
 * the outcome to callbacks on the main thread. Each public operation packs its arguments and a
 * callback into a Message Bundle and posts it to the background handler. That handler opens a
 * Realm, runs the query or transaction (filtered on the current uid and pid for everything except
 * adds and the close request) and closes the Realm again. Outcomes go back through executeResult,
 * which converts found entities with change() and posts a result code to the main-thread handler,
 * where onSuccess, onFail or onResult is called. initBackThread must run before any operation,
 * because every execute posts to the handler it creates.
 */
package me.welvelor.hummingbird.dbhelper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmObject;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.sdk.Hekr;
import me.welvelor.sdk.HekrSDK;

/**
 * 在自定义后台线程中执行Realm数据库操作,结果回调到主线程
 */
public abstract class AbstractCacheUtil<E extends RealmObject & TranslateDBData, K extends Serializable, P> implements CacheOperateInterface<E, K, P> {

    private static final String TAG = "HekrHttpActions";

    /**
     * Static, so every instance and subclass shares this one thread and its message queue, and
     * operations from different caches run one after another in the order they were posted.
     */
    private static HandlerThread handlerThread = new HandlerThread("AbstractCacheUtil");

    /**
     * Set only by initBackThread; until then each execute call throws a NullPointerException at
     * sendMessage.
     */
    private Handler msgHandler;

    /**
     * Bound to the main looper, so every ExecuteResult and HasCache callback runs on the UI
     * thread.
     */
    private MainHandler mainHandler;

    /**
     * Operation codes, used as Message.what for the background handler. None overlaps a result
     * code, and each result message carries the operation code under "type" for the log lines.
     */
    public static final int ADD_EXECUTE = 1125;

    public static final int ADD_LIST_EXECUTE = 1126;

    public static final int REMOVE_EXECUTE = 1127;

    public static final int CLEAR_EXECUTE = 1128;

    public static final int UPDATE_EXECUTE = 1129;

    public static final int QUERY_EXECUTE = 1130;

    public static final int QUERY_GATE_EXECUTE = 1131;

    private static final int QUERY_ALL_EXECUTE = 1132;

    public static final int CLOSE_REALM_EXECUTE = 1133;

    public static final int HAS_DATA_EXECUTE = 1134;

    /**
     * Result codes for the main handler: plain success, failure with the Throwable under "error",
     * and success with converted rows under "data".
     */
    public static final int EXECUTE_SUCCESS = 1122;

    public static final int EXECUTE_FAIL = 1123;

    public static final int EXECUTE_SUCCESS_GET_DATA = 1124;

    public static final int EXECUTE_SUCCESS_HAS_DATA_RESULT = 1135;

    public static final int SUB_NOT_UNIQUE_UPDATE_EXECUTE = 1136;

    public static final int SUB_NOT_UNIQUE_REMOVE_EXECUTE = 1137;

    public static final boolean HAS_DATA = true;

    public static final boolean NO_DATA = false;

    public static final boolean SUCCESS = true;

    public static final boolean FAIL = false;

    /**
     * Must be Serializable so it can be put in the message Bundle with putSerializable. onSuccess
     * receives null after a write and the change() results, possibly an empty list, after a query.
     */
    public interface ExecuteResult<E> extends Serializable {
        void onSuccess(List<java.io.Serializable> datas);

        void onFail(Throwable throwable);
    }

    /**
     * Gets only a boolean: a failure during the check is reported as false, since there is no
     * failure callback.
     */
    public interface HasCache extends Serializable {
        void onResult(boolean hasData);
    }

    /**
     * 仅在线程尚未启动时启动后台线程,并按需创建后台与主线程的handler
     */
    public void initBackThread() {
        // A HandlerThread can only be started from NEW. After closeDBBackThread it is TERMINATED
        // and is not started again here, and getLooper waits until the thread has prepared its
        // looper.
        if (handlerThread.getState() == Thread.State.NEW)
            handlerThread.start();
        // The handlers belong to the instance, but each one attaches to the same shared thread's
        // looper.
        if (null == msgHandler)
            msgHandler = new BackGroundHandler(handlerThread.getLooper());
        if (null == mainHandler)
            mainHandler = new MainHandler(Looper.getMainLooper());
    }

    /**
     * Packs up to three arguments and the callback, defaulted by getExecuteResult, under the fixed
     * keys that BackGroundHandler reads back; what selects the branch there, and unused arguments
     * may be null.
     */
    public void execute(java.io.Serializable firstParam, java.io.Serializable secondParam, java.io.Serializable thirdParam, final int what, ExecuteResult executeResult) {

        ExecuteResult<E> mExecuteResult = getExecuteResult(executeResult);
        Bundle bundle = new Bundle();
        Message msg = Message.obtain();
        msg.what = what;
        bundle.putSerializable("firstParam", firstParam);
        bundle.putSerializable("secondParam", secondParam);
        bundle.putSerializable("thirdParam", thirdParam);
        bundle.putSerializable("executeResult", mExecuteResult);
        msg.setData(bundle);
        msgHandler.sendMessage(msg);
    }

    /**
     * This variant is used by the SUB_NOT_UNIQUE codes. firstParam with secondParam and fourParam
     * with fiveParam form two field/value pairs that must both match. thirdParam is the bean for
     * an update. The pair is a parentDevTid, which the caches keep as "" for a device with no
     * parent, so a null one looks for "".
     */
    public void execute(java.io.Serializable firstParam, java.io.Serializable secondParam, java.io.Serializable thirdParam, java.io.Serializable fourParam, java.io.Serializable fiveParam, final int what, ExecuteResult executeResult) {

        ExecuteResult<E> mExecuteResult = getExecuteResult(executeResult);
        Bundle bundle = new Bundle();
        Message msg = Message.obtain();
        msg.what = what;
        bundle.putSerializable("firstParam", firstParam);
        bundle.putSerializable("secondParam", secondParam);
        bundle.putSerializable("thirdParam", thirdParam);
        bundle.putSerializable("fourParam", fourParam);
        bundle.putSerializable("fiveParam", fiveParam == null ? "" : fiveParam);
        bundle.putSerializable("executeResult", mExecuteResult);
        msg.setData(bundle);
        msgHandler.sendMessage(msg);
    }

    /**
     * hasCache calls this with HAS_DATA_EXECUTE. The HasCache gets no default, so a null one
     * reaches the main handler and is only logged.
     */
    public void execute(final int what, HasCache executeResult) {

        Bundle bundle = new Bundle();
        Message msg = Message.obtain();
        msg.what = what;
        bundle.putSerializable("hasExecute", executeResult);
        msg.setData(bundle);
        msgHandler.sendMessage(msg);
    }

    @Override
    public void addData(E data, ExecuteResult<E> executeResult) {

        ExecuteResult<E> mExecuteResult = getExecuteResult(executeResult);
        // The entity itself is sent as firstParam; the ADD branch creates a new managed object and
        // fills it with updateFromBean.
        execute((java.io.Serializable) data, null, null, ADD_EXECUTE, mExecuteResult);
    }

    @Override
    public void addDataList(List<E> data, ExecuteResult<E> executeResult) {

        ExecuteResult<E> mExecuteResult = getExecuteResult(executeResult);
        // The list must be Serializable, for example an ArrayList, or this cast throws. The
        // ADD_LIST branch creates one object per element inside a single transaction.
        execute((java.io.Serializable) data, null, null, ADD_LIST_EXECUTE, mExecuteResult);
    }

    @Override
    public void remove(E data, ExecuteResult<E> executeResult) {

        ExecuteResult<E> mExecuteResult = getExecuteResult(executeResult);
        execute((java.io.Serializable) data, null, null, REMOVE_EXECUTE, mExecuteResult);
    }

    @Override
    public void clearAll(ExecuteResult<E> executeResult) {
        // Deletes only the rows of this entity type that belong to the current uid and pid, not
        // the whole table.
        execute(null, null, null, CLEAR_EXECUTE, getExecuteResult(executeResult));
    }

    @Override
    public void update(E oldData, E newData, ExecuteResult<E> executeResult) {

        ExecuteResult<E> mExecuteResult = getExecuteResult(executeResult);
        execute((java.io.Serializable) oldData, (java.io.Serializable) newData, null, REMOVE_EXECUTE, mExecuteResult);
    }

    @Override
    public void query(String key, Object value, ExecuteResult<E> executeResult) {

        ExecuteResult<E> mExecuteResult = getExecuteResult(executeResult);
        // value must be non-null because toString is called on it. It travels as text, and the
        // background branch turns it back into an int when the Realm field is INTEGER, e.g. 12
        // becomes "12" and then 12 again.
        execute(key, value.toString(), null, QUERY_EXECUTE, mExecuteResult);
    }

    /**
     * 查询key1或key2等于value的数据
     */
    public void queryGateList(String key1, String key2, String value, ExecuteResult<E> executeResult) {

        // The value travels as thirdParam; the background branch groups the two field matches so
        // that the uid and pid filters apply to both alternatives.
        execute(key1, key2, value, QUERY_GATE_EXECUTE, getExecuteResult(executeResult));
    }

    @Override
    public void queryAll(ExecuteResult<E> executeResult) {

        execute(null, null, null, QUERY_ALL_EXECUTE, getExecuteResult(executeResult));
    }

    public void hasCache(HasCache exe) {
        execute(HAS_DATA_EXECUTE, exe);
    }

    /**
     * Posts the boolean under "data" with code EXECUTE_SUCCESS_HAS_DATA_RESULT; what is stored
     * only as "type".
     */
    public void executeResult(HasCache exeResult, boolean data, int what) {
        Message mainMsg = Message.obtain();
        Bundle mainBundle = new Bundle();
        mainBundle.putSerializable("hasExecute", exeResult);
        mainBundle.putInt("type", what);
        mainBundle.putBoolean("data", data);
        mainMsg.what = EXECUTE_SUCCESS_HAS_DATA_RESULT;
        mainMsg.setData(mainBundle);
        mainHandler.sendMessage(mainMsg);
    }

    /**
     * Reads the first type argument of the direct superclass, e.g. Foo.class for class FooCache
     * extends AbstractCacheUtil<Foo, String, Object>. The subclass must extend this class directly
     * with concrete arguments, or the cast to ParameterizedType or Class fails. The value is found
     * again by reflection on every call.
     */
    private Class<E> getEType() {

        Type sType = getClass().getGenericSuperclass();
        return (Class<E>) ((ParameterizedType) sType).getActualTypeArguments()[0];
    }

    /**
     * Picks the result code from the two flags. Failure puts ax under "error" with EXECUTE_FAIL,
     * success without data uses EXECUTE_SUCCESS, and success with data needs a non-null eList.
     */
    public void executeResult(ExecuteResult<E> exeResult, boolean isSuccess, boolean hasData, Throwable ax, List<E> eList, int what) {
        Message mainMsg = Message.obtain();
        Bundle mainBundle = new Bundle();
        mainBundle.putSerializable("mainExecuteResult", exeResult);
        mainBundle.putInt("type", what);
        if (isSuccess) {
            if (hasData) {
                // Managed Realm objects are bound to the background thread and become invalid once
                // its Realm closes, so each one is converted with change() before it crosses to
                // the main thread; e.g. three found rows become a three-element list and zero rows
                // an empty list.
                List<java.io.Serializable> change = new ArrayList<>();
                for (int i = 0; i < eList.size(); i++) {
                    E e = eList.get(i);
                    change.add(e.change());
                }
                mainBundle.putSerializable("data", (java.io.Serializable) change);
                mainMsg.what = EXECUTE_SUCCESS_GET_DATA;
            } else {
                mainMsg.what = EXECUTE_SUCCESS;
            }
        } else {
            mainBundle.putSerializable("error", ax);
            mainMsg.what = EXECUTE_FAIL;
        }
        mainMsg.setData(mainBundle);
        mainHandler.sendMessage(mainMsg);
    }
    /**
     * Returns the given callback unchanged, or a fallback whose onSuccess does nothing and whose
     * onFail prints the stack trace and logs the entity's class name. Because of this, a null from
     * the caller never reaches the Bundle for these operations.
     */
    public ExecuteResult<E> getExecuteResult(ExecuteResult<E> executeResult) {
        if (null == executeResult) executeResult
                = new ExecuteResult<E>() {
            @Override
            public void onSuccess(List datas) {

            }

            @Override
            public void onFail(Throwable throwable) {
                if (null != throwable)
                    throwable.printStackTrace();
                Log.d(TAG, "onFail: " + getEType().getSimpleName());
            }
        };
        return executeResult;
    }

    public void closeRealm() {

    }

    public void closeDBBackThread() {

        // Stops the static thread shared by all instances once messages already due are handled.
        // Later posts are dropped, and initBackThread will not start it again.
        handlerThread.quitSafely();
    }

    @SuppressLint("HandlerLeak")
    private class BackGroundHandler extends Handler {

        public BackGroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 到达后台线程的执行策略
            final ExecuteResult<E> exe = (ExecuteResult<E>) msg.getData().getSerializable("executeResult");

            // A Realm instance can only be used on the thread that opened it, so one is opened for
            // each message here and closed at the end of this method.
            final Realm mRealm = Realm.getDefaultInstance();
            switch (msg.what) {
                case ADD_EXECUTE:
                    // Writes run in executeTransaction. The exception is caught inside the
                    // transaction body, so the transaction still commits whatever was changed
                    // before the failure, while the callback gets onFail.
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                // createObject needs the entity class from getEType; secondParam
                                // is passed through as updateFromBean's second argument.
                                E object = realm.createObject(getEType());
                                object.updateFromBean(msg.getData().getSerializable("firstParam"), msg.getData().getSerializable("secondParam"));
                                executeResult(exe, true, false, null, null, ADD_EXECUTE);
                            } catch (Exception ax) {
                                executeResult(exe, false, false, ax, null, ADD_EXECUTE);
                            }
                        }
                    });
                    break;
                case ADD_LIST_EXECUTE:
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                // firstParam must be a list. A failure on the third element, for
                                // example, leaves the first two created and committed.
                                List<java.io.Serializable> eList = (List<java.io.Serializable>) msg.getData().getSerializable("firstParam");
                                for (int i = 0; i < eList.size(); i++) {
                                    E object = realm.createObject(getEType());
                                    object.updateFromBean(eList.get(i), msg.getData().getSerializable("secondParam"));
                                }
                                executeResult(exe, true, false, null, null, ADD_LIST_EXECUTE);
                            } catch (Exception ax) {
                                executeResult(exe, false, false, ax, null, ADD_LIST_EXECUTE);
                                Log.i(TAG, "Abstract-ADD_LIST_FAIL_EXECUTE");
                            }
                        }
                    });
                    break;
                case REMOVE_EXECUTE:
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                // Matches rows whose field named by firstParam equals the String
                                // in secondParam, limited to the current uid and pid. Both params
                                // must be Strings, or the cast throws and onFail is called.
                                RealmResults<E> data = realm.where(getEType())
                                        .equalTo((String) msg.getData().getSerializable("firstParam"),
                                                (String) msg.getData().getSerializable("secondParam"))
                                        .equalTo("uid", Hekr.getHekrUser().getUserId())
                                        .equalTo("pid", HekrSDK.getPid()).findAll();
                                if (null != data) data.deleteAllFromRealm();
                                executeResult(exe, true, false, null, null, REMOVE_EXECUTE);
                            } catch (Exception ax) {
                                executeResult(exe, false, false, ax, null, REMOVE_EXECUTE);
                            }
                        }
                    });
                    break;
                case CLEAR_EXECUTE:
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                // Only the uid and pid filters apply, so all rows of this type for
                                // the current user and pid are deleted, and both branches below
                                // report success.
                                RealmResults<E> data = realm.where(getEType())
                                        .equalTo("uid", Hekr.getHekrUser().getUserId())
                                        .equalTo("pid", HekrSDK.getPid()).findAll();
                                if (null != data) {
                                    data.deleteAllFromRealm();
                                    executeResult(exe, true, false, null, null, CLEAR_EXECUTE);
                                } else {
                                    Log.i(TAG, "Abstract-CLEAR_EXECUTE-data is null");
                                    executeResult(exe, true, false, null, null, CLEAR_EXECUTE);
                                }
                            } catch (Exception ax) {
                                executeResult(exe, false, false, ax, null, CLEAR_EXECUTE);
                                Log.i(TAG, "Abstract-CLEAR_EXECUTE-onException");
                            }
                        }
                    });
                    break;
                case UPDATE_EXECUTE:
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                // Every matching row is overwritten from the bean in thirdParam;
                                // zero matches still report success.
                                RealmResults<E> data = realm.where(getEType())
                                        .equalTo((String) msg.getData().getSerializable("firstParam"),
                                                (String) msg.getData().getSerializable("secondParam"))
                                        .equalTo("uid", Hekr.getHekrUser().getUserId())
                                        .equalTo("pid", HekrSDK.getPid()).findAll();
                                for (int i = 0; i < data.size(); i++) {
                                    E e = data.get(i);
                                    e.updateFromBean(msg.getData().getSerializable("thirdParam"), null);
                                }
                                executeResult(exe, true, false, null, null, UPDATE_EXECUTE);
                            } catch (Exception ax) {
                                executeResult(exe, false, false, ax, null, UPDATE_EXECUTE);
                            }
                        }
                    });
                    break;
                // Reads run outside a transaction and send their results from here.
                case QUERY_EXECUTE:
                    List<E> eList = new ArrayList<>();
                    try {
                        String key = (String) msg.getData().getSerializable("firstParam");
                        String value = (String) msg.getData().getSerializable("secondParam");
                        // The value arrived as text, so the field's type is looked up in the
                        // schema under the entity's simple class name. An unknown key, or a
                        // non-numeric value for an INTEGER field, throws and is reported through
                        // onFail.
                        RealmObjectSchema userInfoSchema = mRealm.getSchema().get(getEType().getSimpleName());
                        RealmFieldType fieldType = userInfoSchema.getFieldType(key);
                        RealmResults<E> eData;
                        // INTEGER fields compare with the parsed int, e.g. key "type" with "3"
                        // queries type == 3; every other field type compares with the String as
                        // sent.
                        if (fieldType == RealmFieldType.INTEGER) {
                            eData = mRealm.where(getEType()).equalTo(key, Integer.parseInt(value))
                                    .equalTo("uid", Hekr.getHekrUser().getUserId())
                                    .equalTo("pid", HekrSDK.getPid()).findAll();
                            for (int i = 0; i < eData.size(); i++) {
                                eList.add(eData.get(i));
                            }
                        } else {
                            eData = mRealm.where(getEType()).equalTo(key, value)
                                    .equalTo("uid", Hekr.getHekrUser().getUserId())
                                    .equalTo("pid", HekrSDK.getPid()).findAll();
                            for (int i = 0; i < eData.size(); i++) {
                                eList.add(eData.get(i));
                            }
                        }
                        if (!eList.isEmpty()) {
                        }
                        // hasData is passed as true here even for no rows, so the caller gets an
                        // empty list rather than null.
                        executeResult(exe, true, true, null, eList, QUERY_EXECUTE);
                    } catch (Exception ax) {

                        executeResult(exe, false, false, ax, null, QUERY_EXECUTE);
                    }
                    break;
                case QUERY_GATE_EXECUTE:
                    List<E> gatelist = new ArrayList<>();
                    try {
                        String key1 = (String) msg.getData().getSerializable("firstParam");
                        String key2 = (String) msg.getData().getSerializable("secondParam");
                        String value = (String) msg.getData().getSerializable("thirdParam");
                        // The group makes the condition (key1 == value OR key2 == value) AND uid
                        // AND pid, instead of letting the OR absorb the later filters.
                        RealmResults<E> gaData = mRealm.where(getEType()).beginGroup().equalTo(key1, value).or().equalTo(key2, value).endGroup()
                                .equalTo("uid", Hekr.getHekrUser().getUserId())
                                .equalTo("pid", HekrSDK.getPid()).findAll();
                        for (int i = 0; i < gaData.size(); i++) {
                            gatelist.add(gaData.get(i));
                        }
                        if (!gatelist.isEmpty()) {
                        }
                        executeResult(exe, true, true, null, gatelist, QUERY_GATE_EXECUTE);
                    } catch (Exception ax) {
                        executeResult(exe, false, false, ax, null, QUERY_GATE_EXECUTE);
                    }
                    break;
                case QUERY_ALL_EXECUTE:
                    List<E> qlist = new ArrayList<>();
                    try {
                        // Returns every row of this type for the current uid and pid, converted
                        // through executeResult like the other queries.
                        RealmResults<E> qaData = mRealm.where(getEType())
                                .equalTo("uid", Hekr.getHekrUser().getUserId())
                                .equalTo("pid", HekrSDK.getPid())
                                .findAll();
                        for (int i = 0; i < qaData.size(); i++) {
                            qlist.add(qaData.get(i));
                        }
                        if (!qlist.isEmpty()) {
                        }
                        executeResult(exe, true, true, null, qlist, QUERY_ALL_EXECUTE);
                    } catch (Exception ax) {
                        executeResult(exe, false, false, ax, null, QUERY_ALL_EXECUTE);
                    }
                    break;
                case CLOSE_REALM_EXECUTE:
                    // Closes the instance opened for this message; the check at the end of the
                    // method then skips the second close.
                    if (!mRealm.isClosed()) mRealm.close();
                    break;
                case HAS_DATA_EXECUTE:
                    HasCache hasCache = (HasCache) msg.getData().getSerializable("hasExecute");
                    try {
                        RealmResults<E> hasData = mRealm.where(getEType()).equalTo("uid", Hekr.getHekrUser().getUserId())
                                .equalTo("pid", HekrSDK.getPid()).findAll();
                        // onResult(true) means at least one row exists for the current uid and
                        // pid.
                        if (hasData == null || hasData.isEmpty()) {
                            executeResult(hasCache, false, HAS_DATA_EXECUTE);
                        } else {
                            executeResult(hasCache, true, HAS_DATA_EXECUTE);
                        }
                    } catch (Exception ax) {
                        Log.i(TAG, "Abstract-HAS_DATA_EXECUTE-onFail-false");
                        // Any exception, such as a missing uid or pid field, is reported as false.
                        executeResult(hasCache, false, HAS_DATA_EXECUTE);
                    }
                    break;
                case SUB_NOT_UNIQUE_UPDATE_EXECUTE:
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                RealmResults<E> data = realm.where(getEType())
                                        .equalTo((String) msg.getData().getSerializable("firstParam"),
                                                (String) msg.getData().getSerializable("secondParam"))
                                        .equalTo((String) msg.getData().getSerializable("fourParam"),
                                                (String) msg.getData().getSerializable("fiveParam"))
                                        .equalTo("uid", Hekr.getHekrUser().getUserId())
                                        .equalTo("pid", HekrSDK.getPid()).findAll();
                                // Only a single match is updated; zero or several matches change
                                // nothing yet still report success, under the UPDATE_EXECUTE type.
                                if (!data.isEmpty() && data.size() == 1) {
                                    for (int i = 0; i < data.size(); i++) {
                                        E e = data.get(i);
                                        e.updateFromBean(msg.getData().getSerializable("thirdParam"), null);
                                    }
                                }
                                executeResult(exe, true, false, null, null, UPDATE_EXECUTE);
                            } catch (Exception ax) {
                                executeResult(exe, false, false, ax, null, UPDATE_EXECUTE);
                            }
                        }
                    });
                    break;
                case SUB_NOT_UNIQUE_REMOVE_EXECUTE:
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                RealmResults<E> data = realm.where(getEType())
                                        .equalTo((String) msg.getData().getSerializable("firstParam"),
                                                (String) msg.getData().getSerializable("secondParam"))
                                        .equalTo((String) msg.getData().getSerializable("fourParam"),
                                                (String) msg.getData().getSerializable("fiveParam"))
                                        .equalTo("uid", Hekr.getHekrUser().getUserId())
                                        .equalTo("pid", HekrSDK.getPid()).findAll();
                                // Every row matching both field pairs is deleted, unlike the
                                // update branch, which needs exactly one.
                                if (null != data) data.deleteAllFromRealm();
                                executeResult(exe, true, false, null, null, REMOVE_EXECUTE);
                            } catch (Exception ax) {
                                executeResult(exe, false, false, ax, null, REMOVE_EXECUTE);
                            }
                        }
                    });
                    break;
            }
            // Runs after every branch, so no Realm opened for a message stays open on the
            // background thread.
            if (!mRealm.isClosed()) mRealm.close();
        }
    }

    /**
     * Runs on the main looper and turns each result code into one callback call.
     */
    @SuppressLint("HandlerLeak")
    private class MainHandler extends Handler {

        public MainHandler() {
        }

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 到达主线程的执行策略
            ExecuteResult<E> mainExecuteResult = (ExecuteResult<E>) msg.getData().getSerializable("mainExecuteResult");
            switch (msg.what) {
                case EXECUTE_SUCCESS:
                    // Writes get onSuccess(null), not an empty list.
                    if (mainExecuteResult != null)
                        mainExecuteResult.onSuccess(null);
                    else
                        Log.i(TAG, "数据库回调增删改数据失败执行码:" + msg.getData().getInt("type"));
                    break;
                case EXECUTE_FAIL:
                    if (mainExecuteResult != null)
                        mainExecuteResult.onFail((Throwable) msg.getData().getSerializable("error"));
                    else
                        Log.i(TAG, "数据库执行失败执行码:" + msg.getData().getInt("type"));
                    break;
                case EXECUTE_SUCCESS_GET_DATA:
                    if (mainExecuteResult != null)
                        mainExecuteResult.onSuccess((List<java.io.Serializable>) msg.getData().getSerializable("data"));
                    else
                        Log.i(TAG, "数据库回调查询数据失败执行码:" + msg.getData().getInt("type"));
                    break;
                case EXECUTE_SUCCESS_HAS_DATA_RESULT:
                    HasCache hasCache = (HasCache) msg.getData().getSerializable("hasExecute");
                    // A null HasCache is only logged, since there is nothing to call.
                    if (null == hasCache) {
                        Log.i(TAG, "数据库执行失败执行码:EXECUTE_SUCCESS_HAS_DATA_RESULT1135");
                        return;
                    }
                    hasCache.onResult(msg.getData().getBoolean("data"));
                    break;
            }
        }
    }

}

// Stand-in for the EZVIZ open SDK's com.videogo.openapi.EZOpenSDK (not served): an in-memory camera cloud. Cameras
// are kept by serial; they exist once added (addDevice) under the account of the access token then set, and their
// settings are what the app's calls set. The device cloud stand-in reads and sets an account's cameras through
// getCameraList, setDefence and removeCamera, as that cloud does through the camera cloud's API.
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {
    static final int ERROR_SDK_NOT_INIT = 400001;
    static final int ERROR_TOKEN_INVALID = 110002;
    static final int ERROR_DEVICE_NOT_EXIST = 120002;
    static final int ERROR_DEVICE_ADDED = 120017;
    static final int ERROR_PARAM = 110001;

    private static final EZOpenSDK INSTANCE = new EZOpenSDK();

    private String accessToken;
    private final Map<String, Camera> cameras = new HashMap<>();

    /** One device with a single camera (channel 1); it comes with a new, not yet formatted card. */
    static class Camera {
        final String serial;
        final String verifyCode;
        final String owner;
        int status = 1;
        int isEncrypt;
        int defence;
        int videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();
        boolean flipped;
        /** null: no card in the camera. */
        Integer storageStatus = 2;

        Camera(String serial, String verifyCode, String owner) {
            this.serial = serial;
            this.verifyCode = verifyCode;
            this.owner = owner;
            // A device added with its verify code streams encrypted with that code.
            this.isEncrypt = TextUtils.isEmpty(verifyCode) ? 0 : 1;
        }
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /** Nothing to set up: the stand-in camera cloud is in memory. */
    public static void initLib(Application app, String key, String unused) {
    }

    public static void showSDKLog(boolean show) {
        LogUtil.setLogEnabled(show);
    }

    public static void enableP2P(boolean enable) {
    }

    public synchronized void setAccessToken(String token) {
        accessToken = token;
    }

    public void openLoginPage() {
        // The app gets its token from its own server; there is no EZVIZ login page here.
        LogUtil.debugLog("EZOpenSDK", "no EZVIZ login page in this build");
    }

    public synchronized void addDevice(String deviceSerial, String verifyCode) throws BaseException {
        checkToken();
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException(ERROR_PARAM, "序列号不能为空");
        }
        if (cameras.containsKey(deviceSerial)) {
            throw new BaseException(ERROR_DEVICE_ADDED, "设备已被添加");
        }
        cameras.put(deviceSerial, new Camera(deviceSerial, verifyCode, accessToken));
    }

    public synchronized EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        Camera camera = camera(deviceSerial);
        EZDeviceInfo info = new EZDeviceInfo();
        info.setDeviceSerial(camera.serial);
        info.setDeviceName(camera.serial);
        info.setStatus(camera.status);
        info.setIsEncrypt(camera.isEncrypt);
        info.setDefence(camera.defence);
        return info;
    }

    public synchronized List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        List<EZStorageStatus> list = new ArrayList<>();
        Integer status = camera(deviceSerial).storageStatus;
        if (status != null) {
            list.add(new EZStorageStatus(status, 0));
        }
        return list;
    }

    /** Formatting the single partition (index 0) finishes at once and leaves it normal. */
    public synchronized boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        Camera camera = camera(deviceSerial);
        if (partitionIndex != 0 || camera.storageStatus == null) {
            throw new BaseException(ERROR_PARAM, "存储分区不存在");
        }
        camera.storageStatus = 0;
        return true;
    }

    public synchronized boolean controlVideoFlip(String deviceSerial, int cameraNo, EZConstants.EZPTZDisplayCommand command) throws BaseException {
        Camera camera = camera(deviceSerial);
        camera.flipped = !camera.flipped;
        return true;
    }

    public synchronized boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        Camera camera = camera(deviceSerial);
        if (EZConstants.EZVideoLevel.fromVideoLevel(videoLevel) == null) {
            throw new BaseException(ERROR_PARAM, "清晰度参数错误");
        }
        camera.videoLevel = videoLevel;
        return true;
    }

    /** The stand-in cameras raise no alarms, so the list is empty for a known camera. */
    public synchronized List<EZAlarmInfo> getAlarmList(String deviceSerial, int pageIndex, int pageSize,
                                                       Calendar startTime, Calendar endTime) throws BaseException {
        camera(deviceSerial);
        return new ArrayList<>();
    }

    public synchronized boolean deleteAlarm(List<String> alarmIds) throws BaseException {
        checkToken();
        return true;
    }

    /** The stand-in cameras record nothing to their storage, so the list is empty for a known camera. */
    public synchronized List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
                                                                          Calendar startTime, Calendar endTime) throws BaseException {
        camera(deviceSerial);
        return new ArrayList<>();
    }

    /** The cameras added under this access token, with the fields the camera cloud lists them by. */
    public synchronized List<Map<String, Object>> getCameraList(String token) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Camera camera : cameras.values()) {
            if (camera.owner.equals(token)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("deviceSerial", camera.serial);
                item.put("deviceName", camera.serial);
                item.put("channelNo", 1);
                item.put("status", camera.status);
                item.put("defence", camera.defence);
                item.put("isEncrypt", camera.isEncrypt);
                item.put("videoLevel", camera.videoLevel);
                item.put("isShared", "0");
                list.add(item);
            }
        }
        return list;
    }

    /** Arms (1) or disarms (0) a camera of the token's account; false for a camera it doesn't hold. */
    public synchronized boolean setDefence(String token, String deviceSerial, int defence) {
        Camera camera = findCamera(deviceSerial);
        if (camera == null || !camera.owner.equals(token)) {
            return false;
        }
        camera.defence = defence;
        return true;
    }

    /** Takes a camera from the token's account; false for a camera it doesn't hold. */
    public synchronized boolean removeCamera(String token, String deviceSerial) {
        Camera camera = findCamera(deviceSerial);
        return camera != null && camera.owner.equals(token) && cameras.remove(deviceSerial) != null;
    }

    /** What befalls the camera itself: a card put in (its status) or taken out (null). */
    public synchronized void setStorage(String deviceSerial, Integer status) {
        findCamera(deviceSerial).storageStatus = status;
    }

    /** What befalls the camera itself: it goes offline or comes back. */
    public synchronized void setOnline(String deviceSerial, boolean online) {
        findCamera(deviceSerial).status = online ? 1 : 0;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial);
    }

    /** For the player: the camera with this serial, or null. */
    synchronized Camera findCamera(String deviceSerial) {
        return deviceSerial == null ? null : cameras.get(deviceSerial);
    }

    private void checkToken() throws BaseException {
        if (TextUtils.isEmpty(accessToken)) {
            throw new BaseException(ERROR_TOKEN_INVALID, "accessToken无效");
        }
    }

    private Camera camera(String deviceSerial) throws BaseException {
        checkToken();
        Camera camera = findCamera(deviceSerial);
        if (camera == null) {
            throw new BaseException(ERROR_DEVICE_NOT_EXIST, "设备不存在");
        }
        return camera;
    }
}

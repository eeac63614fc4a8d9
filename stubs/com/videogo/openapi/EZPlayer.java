// Stand-in for the EZVIZ open SDK's com.videogo.openapi.EZPlayer (not served): a player for an in-memory camera. It
// reports its states to the Handler given by setHandler; the stand-in camera sends a blank picture and no sound, so a
// capture is a blank frame and a local recording an empty file, both only while playing.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants.EZRealPlayConstants;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class EZPlayer {
    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private Handler handler;
    private String verifyCode;
    private boolean playing;
    private boolean talking;
    private String recordPath;

    EZPlayer(EZOpenSDK sdk, String deviceSerial) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * The holder is ignored here, so nothing is drawn on the view, unlike the SDK player, which
     * renders the live or playback stream onto this surface.
     */
    public void setSurfaceHold(SurfaceHolder holder) {
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public boolean startRealPlay() {
        send(EZRealPlayConstants.MSG_REALPLAY_PLAY_START, null);
        EZOpenSDK.Camera camera = sdk.findCamera(deviceSerial);
        ErrorInfo error = null;
        if (camera == null) {
            error = new ErrorInfo(400901, "设备不存在");
        } else if (camera.status != 1) {
            error = new ErrorInfo(400034, "设备不在线");
        } else if (camera.isEncrypt == 1 && TextUtils.isEmpty(verifyCode)) {
            error = new ErrorInfo(400035, "需要输入视频加密密码");
        } else if (camera.isEncrypt == 1 && !verifyCode.equals(camera.verifyCode)) {
            error = new ErrorInfo(400036, "视频加密密码错误");
        }
        if (error != null) {
            send(EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL, error);
            return false;
        }
        send(EZRealPlayConstants.MSG_REALPLAY_CONNECTION_START, null);
        send(EZRealPlayConstants.MSG_REALPLAY_CONNECTION_SUCCESS, null);
        send(EZRealPlayConstants.MSG_REALPLAY_PLAY_STREAM_START, null);
        playing = true;
        send(EZRealPlayConstants.MSG_REALPLAY_PLAY_SUCCESS, null);
        return true;
    }

    public boolean stopRealPlay() {
        playing = false;
        recordPath = null;
        return true;
    }

    /** The stand-in camera keeps no recordings, so playback always fails. */
    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        send(EZRealPlayConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL, new ErrorInfo(400100, "该时间段没有录像"));
        return false;
    }

    public boolean stopPlayback() {
        return true;
    }

    public boolean openSound() {
        return true;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        EZOpenSDK.Camera camera = sdk.findCamera(deviceSerial);
        ErrorInfo error = null;
        if (camera == null) {
            error = new ErrorInfo(400901, "设备不存在");
        } else if (camera.status != 1) {
            error = new ErrorInfo(400034, "设备不在线");
        } else if (talking) {
            error = new ErrorInfo(400904, "对讲已开启");
        }
        if (error != null) {
            send(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL, error);
            return false;
        }
        talking = true;
        send(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_SUCCESS, null);
        return true;
    }

    public boolean stopVoiceTalk() {
        if (talking) {
            talking = false;
            send(EZRealPlayConstants.MSG_REALPLAY_VOICETALK_STOP, null);
        }
        return true;
    }

    public void setVoiceTalkStatus(boolean micOn) {
    }

    /** The current frame (640x360, blank), or null when not playing. */
    public Bitmap capturePicture() {
        return playing ? Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888) : null;
    }

    /** Opens the file to record into; false when not playing or the file cannot be made. */
    public boolean startLocalRecordWithFile(String path) {
        File file = new File(path);
        try {
            if (!playing || recordPath != null || !(file.getParentFile().isDirectory() || file.getParentFile().mkdirs())
                    || !file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    public boolean stopLocalRecord() {
        boolean recording = recordPath != null;
        recordPath = null;
        return recording;
    }

    /**
     * This stub zooms nothing and only reports whether a stream is playing, while the SDK player
     * shows the chosen region of the picture enlarged in the view.
     */
    public boolean setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        return playing;
    }

    public void release() {
        playing = false;
        talking = false;
        handler = null;
    }

    private void send(int what, Object obj) {
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, obj).sendToTarget();
        }
    }
}

/*
 * Shows one camera's live stream on a SurfaceView through an EZPlayer and offers a bottom bar with
 * three panels: push-to-talk, local MP4 recording, and a per-day list of the device's stored
 * recordings that can be played back on the same surface. A sticky YsDevicesEvent supplies the
 * device and camera info, optionally seeds a verify code from the device params, then fetches
 * fresh device info and calls initCamera, which sizes the view, creates the handler and starts
 * playback. The player reports progress and results as Handler messages that handleMessage turns
 * into loading, success or failure UI. The mStatus code is the shared state that play, stop,
 * lifecycle and panel methods read and write to decide whether to start or stop the stream.
 * initCamera must run only after mCameraInfo and mDeviceInfo are set, because it and startRealPlay
 * dereference them.
 */
package me.welvelor.hummingbird.ys.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZGlobalSDK;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZAreaInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.RotateViewUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomRect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.BaseActivity;
import me.welvelor.hummingbird.util.DensityUtils;
import me.welvelor.hummingbird.ys.CommonAsyncTask;
import me.welvelor.hummingbird.ys.GetCamerasInfoListTask;
import me.welvelor.hummingbird.ys.GetStorageStatusTask;
import me.welvelor.hummingbird.ys.Ys;
import me.welvelor.hummingbird.ys.bean.YsParamsBean;
import me.welvelor.hummingbird.ys.event.YsDevicesEvent;
import me.welvelor.hummingbird.ys.util.DataManager;
import me.welvelor.hummingbird.ys.util.EZUtils;
import me.welvelor.ys7.YsSDK;
import me.welvelor.ys7.bean.CloudPartInfoFileEx;
import me.welvelor.ys7.bean.VideoLevelEvent;
import me.welvelor.ys7.common.QueryPlayBackListTaskCallback;
import me.welvelor.ys7.common.QueryPlayBackLocalListAsyncTask;
import me.welvelor.ys7.common.RemoteListUtil;
import me.welvelor.ys7.common.ScreenOrientationHelper;
import me.welvelor.ys7.ui.BottomNavigationViewEx;
import me.welvelor.ys7.ui.VerifyCodeInput;
import me.welvelor.ys7.ui.WaveView;
import me.welvelor.ys7.ui.loading.LoadingTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acting as the surface callback keeps the current holder for the player, acting as the
 * Handler.Callback routes every player message into handleMessage, and acting as the verify code
 * listener receives the code typed into the dialog shown on encryption errors.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, Handler.Callback,
        VerifyCodeInput.VerifyCodeInputListener {
    private static final String TAG = "CameraActivity";
    /**
     * Used as the pause in milliseconds between stopping and restarting the stream after a video
     * level change, not as an animation length.
     */
    private static final int ANIMATION_DURING_TIME = 500;

    /**
     * Sent by onEvent(VideoLevelEvent) to this activity's own handler, so the level change and
     * stream restart run through handleMessage.
     */
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;

    /**
     * Removed from the handler queue by stopUpdateTimer whenever playback stops or fails.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_AUTO_START_PLAY = 202;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;

    public static final float BIG_SCREEN_RATIO = 1.6f;

    /**
     * Holds at most one history query: getLocalVideo cancels and drops the previous task before
     * creating a new one.
     */
    private QueryPlayBackLocalListAsyncTask queryPlayBackLocalListAsyncTask;
    /**
     * Set from the SurfaceView in initCamera, replaced in surfaceCreated and nulled in
     * surfaceDestroyed; startRealPlay passes whatever it holds to the player, so it is null while
     * no surface exists.
     */
    private SurfaceHolder mRealPlaySh = null;
    private RotateViewUtil mRecordRotateViewUtil = null;

    /**
     * Shared singleton holding the screen size, navigation bar height and sound flag; it is only
     * assigned in initCamera, so setRealPlaySvLayout must not run before that.
     */
    private LocalInfo mLocalInfo = null;
    /**
     * Created lazily by the first startRealPlay that has camera info, reused across stop and
     * restart, and released in onBackPressed and onDestroy.
     */
    private EZPlayer mEZPlayer = null;
    /**
     * Starts as HD, is overwritten from the camera info in initCamera and by each VideoLevelEvent,
     * and is what setVideoLevel writes back and labels.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    private EZCameraInfo mCameraInfo = null;
    private EZDeviceInfo mDeviceInfo = null;

    /**
     * Built in initCamera with this activity as its callback and nulled in onDestroy, so every
     * user checks for null before posting.
     */
    private Handler mHandler = null;

    /**
     * Last scale passed to setPlayScaleUI; 1.0 means the whole frame is shown with no display
     * region.
     */
    private float mPlayScale = 1.0f;
    private int mControlDisplaySec = 0;
    /**
     * True from startVoiceTalk until handleVoiceTalkStoped; it stops a second press from starting
     * a new talk session and lets closeTalkPopupWindow stop only an active one.
     */
    private boolean mIsOnTalk = false;

    private long mStartTime = 0;

    private long mStopTime = 0;

    /**
     * Set to 4 when a capture, recording or stop begins and to 0 when recording stops.
     */
    private int mCaptureDisplaySec = 0;
    private boolean mIsOnPtz = false;

    private int[] mStartXy = new int[2];
    private int[] mEndXy = new int[2];
    private String mRecordFilePath = null;
    private boolean mIsRecording = false;

    private String mRecordTime = null;
    private int mRecordSecond = 0;

    /**
     * Updated in onConfigurationChanged; it picks the play view height and whether the control
     * panels are shown or hidden.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 0 means no forced orientation; any other value makes setOrientation ignore requests until
     * setForceOrientation(0) clears it.
     */
    private int mForceOrientation = 0;

    /**
     * Aspect ratio passed to Utils.getPlayViewLp; reset to 0.5625 on each successful play.
     */
    private float mRealRatio = 0.5625f;

    /**
     * Play state code: 0 before any play, 1 set by startRealPlay, 2 set by stopRealPlay, 3 set on
     * play success, 4 set by onStop after stopping; branches treat 2 as stopped and 3 as playing,
     * and onResume restarts on 0, 4 or 5.
     */
    private int mStatus = 0;

    /**
     * True only between onStop and the next onResume, marking a stop caused by leaving the screen.
     */
    private boolean mIsOnStop = false;

    /**
     * Both keys come from the YsDevicesEvent and are only forwarded to the settings screen.
     */
    private String ctrlKey;
    private String devTid;

    /**
     * All bound views are null until ButterKnife.bind runs in initView.
     */
    @BindView(R.id.back)
    ImageView imgBack;
    @BindView(R.id.img_copy)
    ImageView img_copy;
    @BindView(R.id.img_tips)
    ImageView img_tips;
    @BindView(R.id.camera)
    SurfaceView mRealPlaySv;
    @BindView(R.id.realplay_play_btn)
    ImageButton mRealPlayBtn;
    @BindView(R.id.fullscreen_button)
    CheckTextButton mFullscreenButton;
    @BindView(R.id.realplay_quality_btn)
    Button mRealPlayQualityBtn;
    @BindView(R.id.realplay_play_rl)
    RelativeLayout mRealPlayPlayRl;
    @BindView(R.id.realplay_loading_rl)
    RelativeLayout mRealPlayLoadingRl;
    @BindView(R.id.realplay_loading)
    LoadingTextView mRealPlayPlayLoading;
    @BindView(R.id.realplay_play_iv)
    ImageView mRealPlayPlayIv;
    @BindView(R.id.realplay_tip_tv)
    TextView mRealPlayTipTv;
    @BindView(R.id.realplay_privacy_ly)
    LinearLayout mRealPlayPlayPrivacyLy;
    @BindView(R.id.control_camera)
    RelativeLayout frameLayout_control_camera;
    @BindView(R.id.play_navigation)
    BottomNavigationViewEx play_navigation;
    @BindView(R.id.video_rv)
    WaveView mVideoRingView;
    @BindView(R.id.talkback_rv)
    WaveView mTalkRingView;
    @BindView(R.id.layout_control)
    LinearLayout layoutControlTime;
    @BindView(R.id.seek_time)
    SeekBar seekBarTime;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.talkback_control_btn)
    Button mTalkBackControlBtn;
    @BindView(R.id.layout_talk)
    RelativeLayout layout_talk;
    @BindView(R.id.layout_video)
    RelativeLayout layout_video;
    @BindView(R.id.video_control_btn)
    Button video_control_btn;
    @BindView(R.id.layout_history)
    LinearLayout layout_history;
    @BindView(R.id.video_list)
    RecyclerView video_list;
    @BindView(R.id.tv_date)
    TextView tv_date;

    /**
     * The adapter shows videoList by reference, so the query callbacks change the list in place
     * and then notify the adapter; both are created together in setVideoLayout on the first
     * history open.
     */
    private HistoryAdapter videoAdapter;
    private List<CloudPartInfoFile> videoList;
    private ScreenOrientationHelper mScreenOrientationHelper;
    /**
     * Looked up lazily from the empty view the first time a query returns no data.
     */
    private TextView tvHistoryTips;

    private CheckTextButton mFullscreenFullButton;
    private Toastor toastor;
    private AnimationDrawable animationDrawableTalk;
    private LinearLayout layoutHistoryEmpty;
    private CommonDeviceBean commonDeviceBean;
    /**
     * Parsed from the device params in initYs; its pass is replaced when the user enters a new
     * code, and it is sent to the server on the next play success.
     */
    private YsParamsBean paramsBean;
    /**
     * Set once a verify code is entered; handlePlaySuccess then pushes the updated params to the
     * server.
     */
    private boolean codeIsUpdate = false;

    /**
     * Day shown in the history list; starts as now in initView and changes only through the date
     * picker.
     */
    private Date date = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registering here lets a sticky YsDevicesEvent posted before this screen opened reach
        // onEvent, which is what starts the camera setup.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the views, ties the orientation helper to the fullscreen button, labels today's date
     * and gives the talk ring a 70 dp starting radius.
     */
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mScreenOrientationHelper = new ScreenOrientationHelper(this, mFullscreenButton, null);
        date = Calendar.getInstance().getTime();
        tv_date.setText(RemoteListUtil.convertToMonthAndDay(date));
        mTalkRingView.setInitialRadius(DensityUtils.dp2px(this, 70));
    }

    @Override
    protected void initData() {
    }

    /**
     * Runs from both callbacks of the device info fetch in onEvent(YsDevicesEvent), after camera
     * and device info are set; it reads the screen, sizes the play view, hooks the surface, builds
     * the handler, starts playback and wires the talk button, navigation bar, ring colours and
     * alarm check.
     */
    private void initCamera() {
        toastor = new Toastor(this);
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Stored screen size is what setRealPlaySvLayout later reads to size the play view.
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);

        // Navigation bar height is taken as 25 dp rounded up, for example density 3.0 gives
        // ceil(75.0) = 75 px, which portrait layout subtracts from the screen height.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));

        setRealPlaySvLayout();

        // Requires mCameraInfo to be non-null; the onEvent path guarantees it.
        mCurrentQulityMode = mCameraInfo.getVideoLevel();

        mRealPlaySh = mRealPlaySv.getHolder();
        // Without this callback the holder would never be refreshed when the surface is recreated
        // after going to the background.
        mRealPlaySh.addCallback(this);

        // The handler has to exist before startRealPlay below, which hands it to the player so its
        // messages reach handleMessage.
        mHandler = new Handler(this);

        mRecordRotateViewUtil = new RotateViewUtil();

        // Forces the sound flag on; setRealPlaySound sets it on again at every play success.
        mLocalInfo.setSoundOpen(true);

        startRealPlay();

        // Push-to-talk: pressing starts a talk session once, runs the ring and button animation
        // and tells the player talk is on; releasing restores the static icon and tells the player
        // talk is off. Returning false leaves the touch unconsumed.
        mTalkBackControlBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (!mIsOnTalk) {
                            // Only the first press opens a talk session; later presses reuse it
                            // and just switch setVoiceTalkStatus.
                            startVoiceTalk();
                        }
                        mTalkRingView.start();
                        mTalkBackControlBtn.setBackground(ContextCompat.getDrawable(CameraActivity.this, R.drawable.ys_talk));
                        // The cast requires the ys_talk drawable to be an animation drawable,
                        // otherwise this throws a ClassCastException.
                        animationDrawableTalk = (AnimationDrawable) mTalkBackControlBtn.getBackground();
                        animationDrawableTalk.start();
                        if (mEZPlayer != null) {
                            mEZPlayer.setVoiceTalkStatus(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mTalkBackControlBtn.setBackground(ContextCompat.getDrawable(CameraActivity.this, R.mipmap.ys_talk_0));
                        mTalkRingView.stop();
                        if (mEZPlayer != null) {
                            mEZPlayer.setVoiceTalkStatus(false);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        play_navigation.enableShiftingMode(false);
        play_navigation.enableItemShiftingMode(false);
        play_navigation.setTextVisibility(true);
        play_navigation.setIconVisibility(false);
        // Each bar item maps to an openWindows position: talk 0, record 1, history 2; returning
        // true marks the item as selected.
        play_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_talk:
                        openWindows(0);
                        break;
                    case R.id.action_video:
                        openWindows(1);
                        break;
                    case R.id.action_history:
                        openWindows(2);
                    default:
                        break;
                }
                return true;
            }
        });
        mTalkRingView.setColor(Color.parseColor("#FFF19140"));
        mTalkRingView.setInterpolator(new LinearOutSlowInInterpolator());
        mVideoRingView.setColor(Color.RED);
        mVideoRingView.setInterpolator(new LinearOutSlowInInterpolator());
        // Fetches recent alarms in the background once per initCamera to choose the bell icon.
        new GetAlarmMessageTask().execute();
    }

    /**
     * Passing the new holder to an existing player lets a running stream draw again, and storing
     * it lets the next startRealPlay use it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Detaching the holder keeps the player from drawing into a surface that no longer exists;
     * until a new surface is created startRealPlay passes null.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }


    /**
     * Sets status 1 and shows the loading overlay first; without a network it shows a failure text
     * and never touches the player. Otherwise it creates the player once, applies the stored
     * verify code for encrypted devices, attaches handler and surface, starts the stream and shows
     * 0%. If the player cannot be created it returns with the loading overlay still up.
     */
    private void startRealPlay() {
        mStatus = 1;
        setRealPlayLoadingUI();

        if (!ConnectionDetector.isNetworkAvailable(this)) {
            setRealPlayFailUI(getString(R.string.realplay_play_fail_becauseof_network));
        } else {
            if (mCameraInfo != null) {
                if (mEZPlayer == null) {
                    mEZPlayer = YsSDK.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
                }
                if (mEZPlayer == null) {
                    return;
                }
                // mDeviceInfo must be set here; an encrypted device gets the verify code stored
                // for its serial, which may be one from initYs or from the dialog.
                if (mDeviceInfo.getIsEncrypt() == 1) {
                    mEZPlayer.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial()));
                }

                // From here on the player's progress and results arrive as messages handled by
                // handleMessage.
                mEZPlayer.setHandler(mHandler);

                mEZPlayer.setSurfaceHold(mRealPlaySh);
                mEZPlayer.startRealPlay();

            }
            updateLoadingProgress(0);
        }
    }

    /**
     * Any active local recording is ended before the stream stops, so every stop path, including
     * play failure and onStop, also closes the recording.
     */
    private void stopRealPlay() {
        LogUtil.debugLog(TAG, "stopRealPlay");
        mStatus = 2;
        stopUpdateTimer();
        stopRealPlayRecord();

        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }
    }

    /**
     * Clears pending UI update messages; safe before initCamera because the handler is checked for
     * null.
     */
    private void stopUpdateTimer() {
        mCaptureDisplaySec = 4;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        }
    }

    /**
     * Called on play success; the flag is set on just before the check, so the player's sound is
     * opened.
     */
    private void setRealPlaySound() {
        mLocalInfo.setSoundOpen(true);
        if (mEZPlayer != null) {
            if (mLocalInfo.isSoundOpen()) {
                mEZPlayer.openSound();
            } else {
                mEZPlayer.closeSound();
            }
        }
    }

    /**
     * A forced orientation wins over any request; otherwise SENSOR lets the screen rotate and any
     * other value turns sensor rotation off.
     */
    private void setOrientation(int sensor) {
        if (mForceOrientation != 0) {
            LogUtil.debugLog(TAG, "setOrientation mForceOrientation:" + mForceOrientation);
            return;
        }
        if (sensor == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            mScreenOrientationHelper.enableSensorOrientation();
        } else {
            mScreenOrientationHelper.disableSensorOrientation();
        }
    }

    /**
     * No-op when the value is unchanged. A non-zero value rotates the screen if it differs from
     * the current orientation and then enables sensor rotation; 0 clears the force and recomputes
     * through updateOrientation, which is how talk sessions end.
     */
    public void setForceOrientation(int orientation) {
        if (mForceOrientation == orientation) {
            LogUtil.debugLog(TAG, "setForceOrientation no change");
            return;
        }
        mForceOrientation = orientation;
        if (mForceOrientation != 0) {
            if (mForceOrientation != mOrientation) {
                if (mForceOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mScreenOrientationHelper.portrait();
                } else {
                    mScreenOrientationHelper.landscape();
                }
            }
            mScreenOrientationHelper.enableSensorOrientation();
        } else {
            updateOrientation();
        }
    }

    /**
     * While playing (status 3) rotation follows the sensor; when not playing, portrait is held by
     * turning the sensor off, while landscape keeps the sensor on so the user can still rotate
     * back.
     */
    private void updateOrientation() {
        if (mStatus == 3) {
            setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    /**
     * Maps player message codes to UI steps: 100, 125, 126 and 127 raise the loading text to 20,
     * 40, 60 and 80; 102 and 103 go to the success and failure handlers; 201 moves the seek bar to
     * its end; 105 and 106 finish a level change; 113 to 115 drive talk. Returning false also lets
     * the Handler's own handleMessage run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            Log.d(TAG, msg.obj.toString());
        }
        Log.d(TAG, "播放: " + msg.what);
        switch (msg.what) {
            case 100:
                updateLoadingProgress(20);
                break;
            case 102:
                handlePlaySuccess(msg);
                break;
            case 103:
                handlePlayFail(msg.obj);
                break;
            case MSG_PLAY_UI_REFRESH:
                toastor.showSingletonToast("播放失败");
                break;
            case 201:
                backPlayFinish();
                break;
            case MSG_SET_VEDIOMODE_SUCCESS:
                handleSetVedioModeSuccess();
                Log.d(TAG, "播放成功");
                break;
            case 106:
                handleSetVedioModeFail(msg.arg1);
                break;
            case 125:
                updateLoadingProgress(40);
                break;
            case 126:
                updateLoadingProgress(60);
                break;
            case 127:
                updateLoadingProgress(80);
                break;
            case 113:
                handleVoiceTalkSucceed();
                break;
            case 114:
                // The talk failure message must carry an ErrorInfo in obj, since the cast and
                // handleVoiceTalkFailed both rely on it.
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                handleVoiceTalkFailed(errorInfo);
                break;
            case 115:
                handleVoiceTalkStoped(false);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Marks the stream as playing, opens sound, resets the ratio and hides the overlay. If a
     * verify code was typed this session and a device bean is held, the params with the new pass
     * are sent through hekrHttpActions.updateDevice; the reply is not used.
     */
    private void handlePlaySuccess(Message msg) {
        mStatus = 3;

        // 播放成功，设置音频是否打开
        setRealPlaySound();

        mRealRatio = 0.5625f;

        setRealPlaySuccessUI();

        if (codeIsUpdate) {
            if (commonDeviceBean != null) {
                hekrHttpActions.updateDevice(
                        commonDeviceBean,
                        commonDeviceBean.getName(),
                        "",
                        paramsBean,
                        new ActionAdapter<String>() {
                            @Override
                            public void next(String s) {
                                super.next(s);
                            }
                        });
            }
        }
    }

    /**
     * Refreshes the quality button, and if a stream is playing stops it, pauses 500 ms on the
     * handler's thread and restarts it so the new level takes effect.
     */
    private void handleSetVedioModeSuccess() {
        setVideoLevel();
        if (mStatus == 3) {
            stopRealPlay();
            SystemClock.sleep(ANIMATION_DURING_TIME);
            startRealPlay();
        }
    }

    /**
     * A failed level change only refreshes the button from the current mode; the error code is not
     * shown.
     */
    private void handleSetVedioModeFail(int errorCode) {
        setVideoLevel();
    }

    /**
     * Cancels a pending auto-start, and if a camera is known either stops the stream and marks
     * status 4 so onResume will restart it, or, when already stopped, just shows the stopped
     * overlay; the surface is hidden either way.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mScreenOrientationHelper.postOnStop();
        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO_START_PLAY);
        }
        if (mCameraInfo != null) {
            if (mStatus != 2) {
                mIsOnStop = true;
                stopRealPlay();
                mStatus = 4;
            } else {
                setStopLoading();
            }
            mRealPlaySv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Nulling the handler after releasing the player makes later progress updates and level events
     * skip posting instead of reaching a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        mHandler = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Records when loading began; the surface ends up visible so the player has a surface to draw
     * on.
     */
    private void setRealPlayLoadingUI() {
        mStartTime = System.currentTimeMillis();

        mRealPlaySv.setVisibility(View.INVISIBLE);

        mRealPlaySv.setVisibility(View.VISIBLE);

        setStartLoading();
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
    }

    /**
     * Shows the stopped overlay and play icon; the quality button is enabled only when the device
     * status is 1, and left unchanged when camera or device info is missing.
     */
    private void setRealPlayStopUI() {
        stopUpdateTimer();

        updateOrientation();

        // 初始化设置loading框
        setStopLoading();
        mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);

        if (mCameraInfo != null && mDeviceInfo != null) {
            if (mDeviceInfo.getStatus() == 1) {
                mRealPlayQualityBtn.setEnabled(true);
            } else {
                mRealPlayQualityBtn.setEnabled(false);
            }
        }
    }

    /**
     * Records the stop time and shows the given text in the overlay's tip line.
     */
    private void setRealPlayFailUI(String removeFiller) {
        mStopTime = System.currentTimeMillis();

        // 停止刷新定时器
        stopUpdateTimer();

        updateOrientation();

        setLoadingFail(removeFiller);
    }

    /**
     * Hides the overlay and shows the stop icon, since the play button now stops the stream.
     */
    private void setRealPlaySuccessUI() {
        mStopTime = System.currentTimeMillis();

        updateOrientation();

        setLoadingSuccess();
        mRealPlayBtn.setBackgroundResource(R.drawable.play_stop_selector);
    }

    /**
     * Shows the progress and stores it as the label's tag; 500 ms later, if no newer progress
     * replaced the tag, the text is bumped by a random 0 to 19. For progress 40 the label shows
     * "40%", then for example 40 + 13 = 53 gives "53%", because the int sum is formed before the
     * percent sign is appended.
     */
    private void updateLoadingProgress(final int progress) {
        mRealPlayPlayLoading.setTag(progress);
        mRealPlayPlayLoading.setText(progress + "%");
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mRealPlayPlayLoading != null) {
                        Integer tag = (Integer) mRealPlayPlayLoading.getTag();
                        if (tag != null && tag == progress) {
                            Random r = new Random();
                            mRealPlayPlayLoading.setText(progress + r.nextInt(20) + "%");
                        }
                    }
                }
            }, 500);
        }
    }

    // 开始播放失败
    private void handlePlayFail(Object obj) {
        // A null error object leaves the code at 0, which falls to the default branch and gets a
        // generic tip from Utils.getErrorTip.
        int errorCode = 0;
        if (obj != null) {
            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
            LogUtil.debugLog(TAG, "handlePlayFail:" + errorInfo.errorCode);
        }

        stopRealPlay();

        updateRealPlayFailUI(errorCode);
    }

    // 开始播放失败的UI更新放在这里
    private void updateRealPlayFailUI(int errorCode) {
        // A null text after the switch means the plain stopped overlay is shown instead of a
        // failure text.
        String removeFiller = null;

        LogUtil.i(TAG, "updateRealPlayFailUI: errorCode:" + errorCode);

        switch (errorCode) {
            // These two codes show no text and end up in the stopped overlay.
            case 101011:
            case 120005:
                break;
            case 380045:
                removeFiller = getString(R.string.remoteplayback_over_link);
                break;
            case 400034:
                removeFiller = getString(R.string.realplay_fail_connect_device);
                break;
            case 400035:
            // Clears the stored code for this serial so the next start does not reuse it, and
            // shows the input dialog only while the activity is alive; onInputVerifyCode then
            // restarts playback.
            case 400036:
                // 需要输入视频加密密码或者密码错误，弹出输入密码框
                if (!isFinishing() && !isDestroyed()) {
                    DataManager.getInstance().setDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial(), null);
                    VerifyCodeInput.VerifyCodeInputDialog(this, this).show();
                }
                break;

            case 400901:
                // Clears the shared flag on the camera before showing the device-missing text.
                if (mCameraInfo != null) {
                    mCameraInfo.setIsShared(0);
                }
                // 提醒分享来的设备设备不存在
                removeFiller = getString(R.string.realplay_fail_device_not_exist);
                break;
            case 400902:
                // 重新打开登录页
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            List<EZAreaInfo> list = EZGlobalSDK.getInstance().getAreaList();
                            if (list != null) {
                                LogUtil.debugLog("application", "list count: " + list.size());
                                EZAreaInfo info = list.get(0);
                                EZGlobalSDK.getInstance().openLoginPage(info.getId());
                            }
                        } catch (BaseException e) {
                            e.printStackTrace();
                            EZOpenSDK.getInstance().openLoginPage();
                        }
                    }
                }).start();

                // Returns before any UI update, so the overlay is left as it was after
                // stopRealPlay.
                return;
            case 400903:
                removeFiller = "请在萤石客户端关闭终端绑定";
                break;

            default:
                removeFiller = Utils.getErrorTip(this, R.string.realplay_play_fail, errorCode);
                break;
        }


        // A failure text gets the failure overlay and the play icon so the user can retry.
        if (!TextUtils.isEmpty(removeFiller)) {
            setRealPlayFailUI(removeFiller);
            mRealPlayBtn.setBackgroundResource(R.drawable.play_play_selector);
        } else {
            setRealPlayStopUI();
        }
    }


    /**
     * Each of these overlay helpers makes the overlay visible and exactly one of the progress
     * text, tip text, play icon or privacy layout.
     */
    private void setStartLoading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.VISIBLE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }

    public void setStopLoading() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.VISIBLE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);
    }

    public void setLoadingFail(String removeFiller) {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setText(removeFiller);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.GONE);

    }

    private void setPrivacy() {
        mRealPlayLoadingRl.setVisibility(View.VISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
        mRealPlayPlayPrivacyLy.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay as INVISIBLE so it keeps its space; unlike the others it leaves the
     * privacy layout untouched.
     */
    private void setLoadingSuccess() {
        mRealPlayLoadingRl.setVisibility(View.INVISIBLE);
        mRealPlayTipTv.setVisibility(View.GONE);
        mRealPlayPlayLoading.setVisibility(View.GONE);
        mRealPlayPlayIv.setVisibility(View.GONE);
    }


    /**
     * Dispatches clicks by view id: back, settings, snapshot, alarm list, play toggle, date picker
     * and record toggle.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_set:
                // The settings screen gets camera and device info plus devTid and ctrlKey.
                Intent intent2 = new Intent(this, YsSettingActivity.class);
                intent2.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
                intent2.putExtra("com.videogo.EXTRA_DEVICE_INFO", mDeviceInfo);
                intent2.putExtra("devTid", devTid);
                intent2.putExtra("ctrlKey", ctrlKey);
                startActivity(intent2);
                break;
            case R.id.img_copy:
                onCapturePicBtnClick();
                break;
            case R.id.img_tips:
                // The alarm icon opens the remote playback screen with the same camera and device
                // info.
                Intent intent = new Intent(this, EZRemotePlayBackActivity.class);
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
                intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", mDeviceInfo);
                startActivity(intent);
                break;
            case R.id.realplay_play_btn:
            case R.id.realplay_full_play_btn:
            case R.id.realplay_play_iv:
                // Any status other than 2, including a load still in progress, counts as running
                // and is stopped; status 2 starts again.
                if (mStatus != 2) {
                    stopRealPlay();
                    setRealPlayStopUI();
                } else {
                    startRealPlay();
                }
                break;
            case R.id.tv_date:
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // The picker opens on the current query day; the chosen year, month and day
                // replace today's date while the time of day stays as now, and Calendar and the
                // picker both count months from 0 so they line up.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, dayOfMonth);
                        date = calendar.getTime();
                        tv_date.setText(RemoteListUtil.convertToMonthAndDay(date));
                        getLocalVideo(date);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).show();
                break;
            case R.id.video_control_btn:
                onRecordBtnClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new orientation is stored before relayout, because setRealPlaySvLayout and
        // openWindows both read mOrientation.
        mOrientation = newConfig.orientation;
        onOrientationChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Portrait shows the control panel and bar (position 4); landscape hides them (position 3);
     * both end any talk session.
     */
    private void onOrientationChanged() {
        setRealPlaySvLayout();
        openWindows(mOrientation == Configuration.ORIENTATION_PORTRAIT ? 4 : 3);
    }

    // 设置播放画面大小
    private void setRealPlaySvLayout() {
        int screenWidth = mLocalInfo.getScreenWidth();
        int screenHeight;

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        } else {
            screenHeight = mLocalInfo.getScreenHeight();
        }
        // Height at the fixed ratio 0.5625 of the stored width, for example 1080 px wide gives 607
        // px.
        int realHeight = (int) (mLocalInfo.getScreenWidth() * 0.5625f);

        // Utils.getPlayViewLp chooses the final size from the ratio, orientation and available
        // space; portrait space excludes the navigation bar height.
        RelativeLayout.LayoutParams realPlaySvlp = Utils.getPlayViewLp(mRealRatio, mOrientation, mLocalInfo.getScreenWidth(), realHeight, screenWidth, screenHeight);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, realPlaySvlp.height);

        // The surface and the overlay on top of it get the same width and height so the overlay
        // covers the picture exactly.
        RelativeLayout.LayoutParams svLp = new RelativeLayout.LayoutParams(realPlaySvlp.width, realPlaySvlp.height);
        mRealPlaySv.setLayoutParams(svLp);

        mRealPlayPlayRl.setLayoutParams(svLp);

        // Each relayout resets the zoom to the whole frame.
        setPlayScaleUI(1.0f, null, null);
    }

    /**
     * Scale 1.0 turns the display region off unless it is already 1.0; any other scale passes the
     * two rectangles to the player, and a repeat of the same scale only updates the region. Player
     * errors are printed, not rethrown, and the new scale is stored only when it changed.
     */
    private void setPlayScaleUI(float scale, CustomRect oRect, CustomRect curRect) {
        if (scale == 1.0f) {
            if (mPlayScale == scale) {
                return;
            }
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }

        } else {
            if (mPlayScale == scale) {
                try {
                    if (mEZPlayer != null) {
                        mEZPlayer.setDisplayRegion(true, oRect, curRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                if (mEZPlayer != null) {
                    mEZPlayer.setDisplayRegion(true, oRect, curRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }

        mPlayScale = scale;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only portrait hides the keyboard. The delayed call hides the keyboard the verify code
        // dialog may have left open.
        if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (mRealPlaySv != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mRealPlaySv.getWindowToken(), 0);
                    }
                }
            }, 200);
        }
        // The surface was hidden in onStop and must be visible again before playback restarts.
        mRealPlaySv.setVisibility(View.VISIBLE);
        LogUtil.infoLog(TAG, "onResume real play status:" + mStatus);

        // A device whose status is not 1 gets the device-missing text, stopping first if a stream
        // is running; otherwise only status 0, 4 or 5 restarts, so a stream the user stopped (2)
        // stays stopped.
        if (mCameraInfo != null && mDeviceInfo != null && mDeviceInfo.getStatus() != 1) {
            if (mStatus != 2) {
                stopRealPlay();
            }
            setRealPlayFailUI(getString(R.string.realplay_fail_device_not_exist));
        } else {
            if (mStatus == 0 || mStatus == 4 || mStatus == 5) {
                startRealPlay();
            }
        }
        mIsOnStop = false;
    }


    /**
     * In landscape, back rotates to portrait instead of leaving; in portrait it releases the
     * player and finishes.
     */
    @Override
    public void onBackPressed() {
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenOrientationHelper.portrait();
        } else {
            if (mEZPlayer != null) {
                mEZPlayer.release();
            }
            finish();
        }
    }

    /**
     * The code is stored for the device serial in any case; a restart happens only when a player
     * exists, and only then is the code marked for upload and written into paramsBean.
     */
    public void onInputVerifyCode(String verifyCode) {
        LogUtil.debugLog(TAG, "verify code is " + verifyCode);
        DataManager.getInstance().setDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial(), verifyCode);
        if (mEZPlayer != null) {
            codeIsUpdate = true;
            if (paramsBean != null) {
                paramsBean.setPass(verifyCode);
            }
            startRealPlay();
        }
    }

    /**
     * 对讲
     */
    private void startVoiceTalk() {
        LogUtil.debugLog(TAG, "startVoiceTalk");
        if (mEZPlayer == null) {
            LogUtil.debugLog(TAG, "EZPlaer is null");
        } else if (mCameraInfo != null) {
            mIsOnTalk = true;
            updateOrientation();
            toastor.showSingletonToast(R.string.start_voice_talk);
            if (mEZPlayer != null) {
                mEZPlayer.closeSound();
            }
            mEZPlayer.startVoiceTalk();
        }
    }

    // 停止对讲
    private void closeTalkPopupWindow(boolean stopTalk, boolean startAnim) {

        if (stopTalk && mIsOnTalk) {
            stopVoiceTalk(startAnim);
        }
    }

    /**
     * Both camera info and player are needed; the stopped handler runs right away rather than
     * waiting for message 115.
     */
    private void stopVoiceTalk(boolean startAnim) {
        if (mCameraInfo != null) {
            if (mEZPlayer != null) {

                LogUtil.debugLog(TAG, "stopVoiceTalk");
                mEZPlayer.stopVoiceTalk();

                handleVoiceTalkStoped(startAnim);
            }
        }
    }

    private void handleVoiceTalkSucceed() {
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * Groups the talk error codes into five toasts with a generic one for the rest, then runs the
     * stopped handler so the talk flag is cleared and sound restored.
     */
    private void handleVoiceTalkFailed(ErrorInfo errorInfo) {
        LogUtil.debugLog(TAG, "Talkback failed. " + errorInfo.description);
        switch (errorInfo.errorCode) {
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                toastor.showSingletonToast(R.string.realplay_play_talkback_request_timeout);
                break;
            case 382101:
            case 382102:
            case 382103:
                toastor.showSingletonToast(R.string.realplay_play_talkback_network_exception);
                break;
            case 400901:
                toastor.showSingletonToast(R.string.realplay_fail_device_not_exist);
                break;
            case 400904:
                toastor.showSingletonToast(R.string.realplay_play_talkback_fail_ison);
                break;
            case 400905:
                toastor.showSingletonToast(R.string.realplay_play_talkback_fail_privacy);
                break;
            default:
                toastor.showSingletonToast(R.string.realplay_play_talkback_fail);
                break;
        }
        handleVoiceTalkStoped(false);
    }

    /**
     * Can run more than once per session: only the first clears the flag and the forced
     * orientation, and the sound state is reapplied only while the stream is playing.
     */
    private void handleVoiceTalkStoped(boolean startAnim) {
        if (mIsOnTalk) {
            mIsOnTalk = false;
            setForceOrientation(0);
        }

        if (mStatus == 3 && mEZPlayer != null) {
            if (mLocalInfo.isSoundOpen()) {
                mEZPlayer.openSound();
            } else {
                mEZPlayer.closeSound();
            }
        }
    }

    /**
     * 0 shows the talk panel, 1 the record panel, 2 the history list, 3 hides the controls for
     * landscape and 4 shows them for portrait; 0 and 1 restart a stopped stream, and every
     * position except 0 ends any talk session.
     */
    private void openWindows(int position) {
        switch (position) {
            case 0:
                if (mStatus == 2) {
                    startRealPlay();
                }
                layout_talk.setVisibility(View.VISIBLE);
                layout_video.setVisibility(View.GONE);
                layout_history.setVisibility(View.GONE);
                layoutControlTime.setVisibility(View.GONE);
                mRealPlayBtn.setVisibility(View.VISIBLE);
                break;
            case 1:
                if (mStatus == 2) {
                    startRealPlay();
                }
                layout_talk.setVisibility(View.GONE);
                layout_history.setVisibility(View.GONE);
                closeTalkPopupWindow(true, false);
                layout_video.setVisibility(View.VISIBLE);
                layoutControlTime.setVisibility(View.GONE);
                mRealPlayBtn.setVisibility(View.VISIBLE);
                break;
            case 2:
                //  查询本地回放列表
                closeTalkPopupWindow(true, false);
                layout_talk.setVisibility(View.GONE);
                layout_video.setVisibility(View.GONE);
                // The adapter and list are built on the first history open and reused after that.
                if (videoAdapter == null) {
                    setVideoLayout();
                }
                // Every history open reloads the list for the currently chosen day.
                getLocalVideo(date);
                layout_history.setVisibility(View.VISIBLE);
                // The live play button is hidden while the history list is shown.
                mRealPlayBtn.setVisibility(View.GONE);
                break;
            case 3:
                frameLayout_control_camera.setVisibility(View.GONE);
                play_navigation.setVisibility(View.GONE);
                closeTalkPopupWindow(true, false);
                break;
            case 4:
                frameLayout_control_camera.setVisibility(View.VISIBLE);
                play_navigation.setVisibility(View.VISIBLE);
                closeTalkPopupWindow(true, false);
                break;
        }
    }

    /**
     * Toggles recording; before starting it needs a usable SD card with at least 10485760 bytes
     * (10 × 1024 × 1024) free, otherwise a toast is shown and nothing starts.
     */
    private void onRecordBtnClick() {
        mControlDisplaySec = 0;
        if (mIsRecording) {
            stopRealPlayRecord();
        } else {
            if (!SDCardUtil.isSDCardUseable()) {
                toastor.showSingletonToast(R.string.remoteplayback_SDCard_disable_use);
                return;
            }
            if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
                toastor.showSingletonToast(R.string.remoteplayback_record_fail_for_memory);
                return;
            }
            if (mEZPlayer != null) {
                // 录制开始更新提示信息
                mCaptureDisplaySec = 4;
                final Date date = new Date();

                // Files go under a folder named by year, month and day, with a name built from
                // hour, minute, second and millisecond; at 14:05:09.123 the file is 140509123.mp4.
                String strRecordFile = Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK/Records/"
                        + String.format("%tY", date) + String.format("%tm", date) + String.format("%td", date) + "/"
                        + String.format("%tH", date) + String.format("%tM", date) + String.format("%tS", date)
                        + String.format("%tL", date) + ".mp4";
                // The player's boolean result decides whether the recording UI is switched on or a
                // failure toast is shown.
                if (mEZPlayer.startLocalRecordWithFile(strRecordFile)) {
                    handleRecordSuccess(strRecordFile);
                } else {
                    handleRecordFail();
                }
            }
        }
    }

    /**
     * Acts only while recording: toasts the save, stops the ring, resets the button to its blue
     * start state, ends the player's recording and clears the flags.
     */
    private void stopRealPlayRecord() {
        if (mEZPlayer != null && mIsRecording) {
            toastor.showSingletonToast(R.string.already_saved_to_volume);
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!mIsOnStop) {
                }
            } else {
                if (!mIsOnStop) {
                }
            }
            mVideoRingView.stop();
            video_control_btn.setBackgroundResource(R.drawable.ic_oval_blue);
            video_control_btn.setText("开始录像");
            mEZPlayer.stopLocalRecord();
            mCaptureDisplaySec = 0;
            mIsRecording = false;
        }
    }

    /**
     * The recording UI turns on only when camera info exists, setting the red stop button, the
     * ring, the recording flag and a zero second count.
     */
    private void handleRecordSuccess(String strRecordFile) {
        if (mCameraInfo != null) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (!mIsOnStop) {
                }
            } else {
                if (!mIsOnStop) {
                }
            }

            mVideoRingView.start();
            video_control_btn.setBackgroundResource(R.drawable.ic_oval_red);
            video_control_btn.setText("停止录像");
            mIsRecording = true;
            mRecordSecond = 0;
        }
    }

    /**
     * Stops a recording only if one was already marked as running.
     */
    private void handleRecordFail() {
        toastor.showSingletonToast(R.string.remoteplayback_record_fail);
        if (mIsRecording) {
            stopRealPlayRecord();
        }
    }

    /**
     * Shows recordings in a three-column grid; the empty view is inflated with the window's decor
     * view for layout parameters but is not attached to it.
     */
    private void setVideoLayout() {
        videoList = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(CameraActivity.this, 3);
        video_list.setLayoutManager(gridLayoutManager);
        videoAdapter = new HistoryAdapter(R.layout.layout_item_video_history, videoList);
        video_list.setAdapter(videoAdapter);
        layoutHistoryEmpty = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_history_empty, (ViewGroup) getWindow().getDecorView(), false);
        videoAdapter.setEmptyView(layoutHistoryEmpty);
    }

    /**
     * Only the start and end times are copied, each converted from the source's time string by
     * Utils.convert14Calender.
     */
    private void convertCloudPartInfoFile2EZDeviceRecordFile(EZDeviceRecordFile dst, CloudPartInfoFile src) {
        dst.setStartTime(Utils.convert14Calender(src.getStartTime()));
        dst.setStopTime(Utils.convert14Calender(src.getEndTime()));
    }

    /**
     * stopQueryTask always leaves the field null, so a new task is built each time, which a
     * single-run AsyncTask needs; the query day is set on it before execute.
     */
    private void getLocalVideo(Date date) {
        stopQueryTask();
        if (queryPlayBackLocalListAsyncTask == null) {
            queryPlayBackLocalListAsyncTask = new QueryPlayBackLocalListAsyncTask(CameraActivity.this,
                    mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), new QueryPlayBackListTaskCallback() {
                @Override
                public void queryLocalException() {
                }

                @Override
                public void queryLocalSucess(List<CloudPartInfoFileEx> cloudPartInfoFileExList, int isCloudSet, List<CloudPartInfoFile> cloudPartInfoFileList) {
                    // A successful query replaces the list contents rather than appending.
                    videoList.clear();
                    videoList.addAll(cloudPartInfoFileList);
                    videoAdapter.notifyDataSetChanged();
                }

                @Override
                public void queryLocalNoData() {
                    videoList.clear();
                    videoAdapter.notifyDataSetChanged();
                    if (tvHistoryTips == null && layoutHistoryEmpty != null) {
                        tvHistoryTips = (TextView) layoutHistoryEmpty.findViewById(R.id.history_tips);
                    }
                    if (tvHistoryTips != null) {
                        new GetStorageStatusTask(mDeviceInfo.getDeviceSerial(), new CommonAsyncTask.YsAsyncListener<List<EZStorageStatus>>() {
                            @Override
                            public void onSuccess(List<EZStorageStatus> ezStorageStatuses) {
                                if (ezStorageStatuses == null || ezStorageStatuses.isEmpty()) {
                                    tvHistoryTips.setText("空空如也");
                                } else {
                                    switch (ezStorageStatuses.get(0).getStatus()) {
                                        case 0://空空如也
                                            tvHistoryTips.setText("空空如也");
                                            break;
                                        case 1://存储介质错误
                                            tvHistoryTips.setText("存储介质错误");
                                            break;
                                        case 2://SD卡未格式化，请到设置进行操作
                                            tvHistoryTips.setText("SD卡未格式化，请到设置进行操作");
                                            break;
                                        case 3://SD卡正在格式化
                                            tvHistoryTips.setText("SD卡正在格式化");
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onError(ErrorInfo e) {
                            }
                        });
                    }
                }

                @Override
                public void queryTaskOver(int type, int queryMode, int queryErrorCode, String strDetail) {
                }
            });
        }
        queryPlayBackLocalListAsyncTask.setQueryDate(date);
        queryPlayBackLocalListAsyncTask.execute(String.valueOf(10000));
    }

    /**
     * Cancels with interrupt, also sets the task's own abort flag, then drops the reference so
     * getLocalVideo starts fresh.
     */
    private void stopQueryTask() {
        if (queryPlayBackLocalListAsyncTask != null) {
            queryPlayBackLocalListAsyncTask.cancel(true);
            queryPlayBackLocalListAsyncTask.setAbort(true);
            queryPlayBackLocalListAsyncTask = null;
        }
    }

    /**
     * Uses the same SD card and 10485760-byte checks as recording; the capture, file write and
     * media scan run on a new thread, and only the toast with the saved path runs on the UI
     * thread.
     */
    private void onCapturePicBtnClick() {
        mControlDisplaySec = 0;

        // 判断是否有空余内存，如果内存过小，则不能进行截图
        if (!SDCardUtil.isSDCardUseable()) {
            toastor.showSingletonToast(R.string.remoteplayback_SDCard_disable_use);
            return;
        }
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            toastor.showSingletonToast(R.string.remoteplayback_capture_fail_for_memory);
            return;
        }
        if (mEZPlayer != null) {
            mCaptureDisplaySec = 4;
            Thread thr = new Thread() {
                @Override
                public void run() {
                    Bitmap bmp = mEZPlayer.capturePicture();
                    try {
                        if (bmp != null) {
                            Date date = new Date();
                            final String path = Environment.getExternalStorageDirectory().getPath() + "/EZOpenSDK/CapturePicture/"
                                    + String.format("%tY", date) + String.format("%tm", date) + String.format("%td", date) + "/"
                                    + String.format("%tH", date) + String.format("%tM", date) + String.format("%tS", date)
                                    + String.format("%tL", date) + ".jpg";

                            if (TextUtils.isEmpty(path)) {
                                bmp.recycle();
                                bmp = null;
                                return;
                            }

                            // Saving can throw InnerException, which is printed; the finally block
                            // recycles the bitmap whether or not saving worked.
                            EZUtils.saveCapturePictrue(path, bmp);
                            MediaScanner mMediaScanner = new MediaScanner(CameraActivity.this);
                            mMediaScanner.scanFile(path, "jpg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toastor.showSingletonToast(CameraActivity.this.getResources().getString(R.string.already_saved_to_volume) + path);
                                }
                            });
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                    } finally {
                        if (bmp != null) {
                            bmp.recycle();
                            bmp = null;
                        }
                    }
                    super.run();
                }
            };
            thr.start();
        }
    }

    /**
     * Does nothing until camera, player and device info all exist; otherwise it enables the
     * quality button by device status, writes the current level into the camera info, sets
     * RESULT_OK and labels the button for the three known levels, leaving the text unchanged for
     * any other.
     */
    private void setVideoLevel() {
        if (mCameraInfo == null || mEZPlayer == null || mDeviceInfo == null) {
            return;
        }

        if (mDeviceInfo.getStatus() == 1) {
            mRealPlayQualityBtn.setEnabled(true);
        } else {
            mRealPlayQualityBtn.setEnabled(false);
        }
        mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
        setResult(RESULT_OK);

        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            mRealPlayQualityBtn.setText(R.string.quality_flunet);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            mRealPlayQualityBtn.setText(R.string.quality_balanced);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            mRealPlayQualityBtn.setText(R.string.quality_hd);
        }
    }

    /**
     * Stores the new level on the camera and in mCurrentQulityMode, then posts the success
     * message; if the handler does not exist yet or any more, the level is kept but the stream is
     * not restarted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoLevelEvent event) {
        mCameraInfo.setVideoLevel(event.getMode().getVideoLevel());
        Log.d(TAG, "摄像头清晰度: " + event.getMode().getVideoLevel());
        mCurrentQulityMode = event.getMode();
        Message msg = Message.obtain();
        msg.what = MSG_SET_VEDIOMODE_SUCCESS;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Removing the sticky event stops it from being delivered again on a later registration.
     * Device and camera info come from the event unless a device bean is present, in which case
     * initYs rebuilds them from its params; then fresh device info is fetched by serial and
     * initCamera runs on success or failure, replacing mDeviceInfo only on success.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(YsDevicesEvent ysDevicesEvent) {

        // 收到的粘性事件直接从EventBus中删除
        EventBus.getDefault().removeStickyEvent(ysDevicesEvent);

        mDeviceInfo = ysDevicesEvent.getEzDeviceInfo();
        mCameraInfo = ysDevicesEvent.getEzCameraInfo();
        devTid = ysDevicesEvent.getDevTid();
        ctrlKey = ysDevicesEvent.getCtrlKey();

        if (ysDevicesEvent.getCommonDeviceBean() != null) {
            initYs(ysDevicesEvent.getCommonDeviceBean());
        }

        new GetCamerasInfoListTask(CameraActivity.this, new Ys.GetYsDevicesInfoListener() {
            @Override
            public void getYsDevicesSuccess(EZDeviceInfo ezDeviceInfo) {
                mDeviceInfo = ezDeviceInfo;
                initCamera();
            }

            @Override
            public void getYSDevicesFail(int errorCode) {
                initCamera();
            }
        }).execute(mDeviceInfo.getDeviceSerial());

    }

    /**
     * The params JSON is parsed twice into separate objects: one builds device and camera info,
     * the other is kept as paramsBean so later pass edits do not touch the first. A non-empty
     * stored pass becomes the verify code for the camera's serial.
     */
    private void initYs(CommonDeviceBean commonDeviceBean) {
        if (commonDeviceBean.getParams() != null) {
            YsParamsBean ysParamsBean = JSON.parseObject(commonDeviceBean.getParams().toJSONString(), YsParamsBean.class);
            mDeviceInfo = Ys.getYSDevices(ysParamsBean);
            mCameraInfo = Ys.getYSCamera(ysParamsBean);
            paramsBean = JSON.parseObject(commonDeviceBean.getParams().toJSONString(), YsParamsBean.class);
            String validateCode = paramsBean.getPass();
            if (!TextUtils.isEmpty(validateCode)) {
                DataManager.getInstance().setDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial(), validateCode);
            }
        }
    }

    /**
     * Replaces the device info whenever such an event is posted; unlike the device event it is not
     * sticky.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EZDeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }


    /**
     * Each row shows its recording's start time as two-digit hour and minute in the default
     * locale, for example 9:05 gives "09:05".
     */
    private class HistoryAdapter extends BaseQuickAdapter<CloudPartInfoFile, BaseViewHolder> {

        public HistoryAdapter(int layoutResId, List<CloudPartInfoFile> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, final CloudPartInfoFile cloudPartInfoFile) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(cloudPartInfoFile.getStartMillis());
            String hour = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.HOUR_OF_DAY));
            String min = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE));
            baseViewHolder.setText(R.id.tv_video_time, TextUtils.concat(hour, ":", min).toString());
            // Clicking a row stops any playback and the live stream, hides the overlay, plays that
            // segment through the same player and sets up the time bar; mEZPlayer must already
            // exist.
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEZPlayer.stopPlayback();
                    if (mStatus != 2) {
                        stopRealPlay();
                        setRealPlayStopUI();
                    }
                    setLoadingSuccess();
                    EZDeviceRecordFile mDeviceRecordInfo = new EZDeviceRecordFile();
                    convertCloudPartInfoFile2EZDeviceRecordFile(mDeviceRecordInfo, cloudPartInfoFile);
                    mEZPlayer.startPlayback(mDeviceRecordInfo.getStartTime(), mDeviceRecordInfo.getStopTime());
                    timeBucketUIInit(mDeviceRecordInfo.getStartTime().getTimeInMillis(), mDeviceRecordInfo.getStopTime().getTimeInMillis());
                }
            });
        }
    }

    /**
     * Seek bar range is the segment length in seconds: 10:00:00 to 10:01:30 is 90000 ms, 90
     * seconds, so max becomes 90 and the end label comes from RemoteListUtil.convToUIDuration(90);
     * the start label is always 00:00:00.
     */
    private void timeBucketUIInit(final long beginTime, final long endTime) {
        if (layoutControlTime.getVisibility() != View.VISIBLE) {
        }
        int diffSeconds = (int) (endTime - beginTime) / 1000;
        String strEnd = RemoteListUtil.convToUIDuration(diffSeconds);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Log.d("起始时间", sf.format(beginTime));
        Log.d("结束时间", sf.format(endTime));
        Log.d("时间差", strEnd);
        Log.d("时间差秒", "" + diffSeconds);
        tvStartTime.setText("00:00:00");
        tvEndTime.setText(strEnd);
        seekBarTime.setProgress(0);
        seekBarTime.setMax(diffSeconds);
    }

    private void setSeekBarTime() {
        if (layoutControlTime.getVisibility() == View.VISIBLE) {
        }
    }

    /**
     * Runs on message 201 and moves the bar to its end.
     */
    private void backPlayFinish() {
        seekBarTime.setProgress(seekBarTime.getMax());
    }

    private void initSeekBar() {
        seekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Requests alarms from midnight ten days ago through 23:59:59 today for the current device; a
     * BaseException leaves the result null. On the UI thread a null or empty result shows the
     * cleared bell icon, anything else the plain bell icon.
     */
    private class GetAlarmMessageTask extends AsyncTask<Integer, Void, List<EZAlarmInfo>> {

        @Override
        protected List<EZAlarmInfo> doInBackground(Integer... params) {
            Calendar mStartTime = Calendar.getInstance();
            mStartTime.set(Calendar.AM_PM, 0);
            // The six-argument set fixes the hour of day to 0, so the day starts at midnight
            // before stepping back ten days.
            mStartTime.set(mStartTime.get(Calendar.YEAR), mStartTime.get(Calendar.MONTH), mStartTime.get(Calendar.DATE), 0, 0, 0);
            mStartTime.add(Calendar.DATE, -10);
            Calendar mEndTime = Calendar.getInstance();
            mEndTime.set(Calendar.AM_PM, 0);
            // End of range is the last second of today.
            mEndTime.set(mEndTime.get(Calendar.YEAR), mEndTime.get(Calendar.MONTH), mEndTime.get(Calendar.DATE), 23, 59, 59);
            List<EZAlarmInfo> alarmList = null;
            try {
                alarmList = YsSDK.getOpenSDK().getAlarmList(mDeviceInfo.getDeviceSerial(), 0, 20, mStartTime, mEndTime);
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return alarmList;
        }

        @Override
        protected void onPostExecute(List<EZAlarmInfo> ezAlarmInfos) {
            super.onPostExecute(ezAlarmInfos);
            if (ezAlarmInfos == null || ezAlarmInfos.isEmpty()) {
                img_tips.setImageDrawable(ContextCompat.getDrawable(CameraActivity.this, R.drawable.ic_notifications_clear));
            } else {
                img_tips.setImageDrawable(ContextCompat.getDrawable(CameraActivity.this, R.drawable.ic_notifications));
            }
        }
    }
}

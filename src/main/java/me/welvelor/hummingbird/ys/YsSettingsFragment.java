/*
 * Shows and edits the settings of one camera on a preference screen: video quality, the defence
 * switch, storage card status and formatting, image flipping, and a link to an image screen. The
 * host lets onCreate load the preference XML first. It then calls setCameraInfo, which stores the
 * camera, device, devTid and ctrlKey and wires the listeners in initData. Changes go out through
 * callbacks. Quality goes through the SDK on a new thread, defence through an HTTP action, and
 * storage and flip through task classes whose listeners update summaries and toasts. Successful
 * defence changes are posted on EventBus and written to the local device cache.
 */
package me.welvelor.hummingbird.ys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.facebook.login.widget.ProfilePictureView;
import com.litesuits.common.assist.Toastor;
import com.ixronex.library_okhttp.okhttpnet.actionlistener.ActionAdapter;
import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.HttpErrorEvent;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.ArrayList;
import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.dbhelper.NewDeviceCacheUtil;
import me.welvelor.hummingbird.http.HekrHttpActions;
import me.welvelor.hummingbird.ys.activity.YsCameraImageActivity;
import me.welvelor.hummingbird.ys.activity.YsSettingActivity;
import me.welvelor.ys7.YsSDK;
import me.welvelor.ys7.bean.VideoLevelEvent;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class YsSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Both are set only by setCameraInfo and are dereferenced by the handlers below, so no
     * listener may run before it.
     */
    private EZCameraInfo mCameraInfo;
    private EZDeviceInfo mEZDeviceInfo = null;
    private SwitchPreference swPreference;
    private Preference savePreference;
    private Toastor toastor;
    private ListPreference video_level;
    /**
     * Captured in onPreferenceChange before the summary is overwritten, so a failed quality change
     * can restore it.
     */
    private CharSequence prevLevelSummary;
    /**
     * Starts true and is cleared only in onDestroy. The five-second storage poll checks it both
     * before scheduling and before re-querying, so polling stops once the fragment is destroyed.
     */
    private boolean isFormatting = true;
    /**
     * Set true only when the latest storage read reported status 2. It decides whether tapping the
     * storage entry formats partition 0 or just refreshes the status.
     */
    private boolean needFormat = false;
    private String devTid;
    private String ctrlKey;
    /**
     * Created lazily on the first successful defence change and reused afterwards.
     */
    private NewDeviceCacheUtil deviceCacheUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setCameraInfo, because initData looks up these preferences by key and
        // would otherwise get null.
        addPreferencesFromResource(R.xml.settings_ys);

    }

    /**
     * Entry point for the host. It must be called after onCreate with a non-null deviceInfo, since
     * initData reads its defence flag and serial straight away.
     */
    public void setCameraInfo(EZCameraInfo info, EZDeviceInfo deviceInfo, String devTid, String ctrlKey) {
        mCameraInfo = info;
        mEZDeviceInfo = deviceInfo;
        this.devTid = devTid;
        this.ctrlKey = ctrlKey;
        initData();
    }

    private void initData() {
        toastor = new Toastor(getActivity());
        video_level = (ListPreference) findPreference("video_level");
        swPreference = (SwitchPreference) findPreference("tips_defence");
        savePreference = findPreference("tips_save");
        Preference imgPreference = findPreference("img");
        Preference controlVideoFlip = findPreference("controlVideoFlip");
        video_level.setOnPreferenceChangeListener(this);
        swPreference.setOnPreferenceChangeListener(this);
        // Any non-zero defence value counts as on, so 1 shows checked and 0 unchecked.
        swPreference.setChecked(mEZDeviceInfo.getDefence() != 0);
        // Starts the first storage read at once, which also replaces the summary with a loading
        // text until the callback arrives.
        getStorageStatus(mEZDeviceInfo.getDeviceSerial());
        savePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (needFormat) {
                    formatStorageTask(mEZDeviceInfo.getDeviceSerial(), 0);
                } else {
                    getStorageStatus(mEZDeviceInfo.getDeviceSerial());
                }
                // Returning false lets the framework continue its default click handling after the
                // format or refresh has been started.
                return false;
            }
        });
        getYsLevel();

        imgPreference.setOnPreferenceClickListener(this);
        controlVideoFlip.setOnPreferenceClickListener(this);
    }

    /**
     * Shows the camera's current level: HD selects index 0, balanced index 1 and fluent index 2,
     * each with a matching summary. Any other level leaves the preference untouched.
     */
    private void getYsLevel() {
        Log.d("摄像头清晰度", "获取摄像头清晰度: " + mCameraInfo.getVideoLevel());
        switch (mCameraInfo.getVideoLevel()) {
            case VIDEO_LEVEL_HD:
                video_level.setSummary("高清");
                video_level.setValueIndex(0);
                break;
            case VIDEO_LEVEL_BALANCED:
                video_level.setSummary("均衡");
                video_level.setValueIndex(1);
                break;
            case VIDEO_LEVEL_FLUNET:
                video_level.setSummary("流畅");
                video_level.setValueIndex(2);
                break;
        }
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference instanceof SwitchPreference) {
            switch (preference.getKey()) {
                case "tips_audio":

                    break;
                case "tips_vibrate":

                    break;
                case "tips_defence":
                    // The requested state is passed as the boolean newValue. The switch itself
                    // keeps its old state until SetDefenceTask's success callback checks it.
                    SetDefenceTask((boolean) newValue);
                    break;
            }
            // the switch state is updated once the request succeeds
            return false;
        } else if (preference instanceof ListPreference) {
            // Kept before the summary is overwritten below, so setQualityMode can put it back if
            // the SDK call fails.
            prevLevelSummary = video_level.getSummary();
            // The new value is the chosen entry's value string parsed as an integer: 0 requests
            // fluent, 1 balanced and 2 HD. Any other number changes nothing but is still accepted
            // below.
            switch (Integer.valueOf(newValue.toString())) {
                case 0:
                    video_level.setSummary("流畅");
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                    break;
                case 1:
                    video_level.setSummary("均衡");
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                    break;
                case 2:
                    video_level.setSummary("高清");
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                    break;
                default:
                    break;

            }
        }
        // Returning true lets the ListPreference store the new value. A failed SDK call later
        // resets it from setQualityMode.
        return true;
    }

    /**
     * 设置视频质量
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode) {
        // The SDK call runs on a new thread, off the UI thread; a failure restores the previous
        // value and summary and shows a toast.
        final String oldValue = video_level.getValue();
        // oldValue is read while the change listener is still running, before the ListPreference
        // saves the new choice, so it holds the previous value. oldSummary comes from
        // prevLevelSummary for the same reason.
        final CharSequence oldSummary = prevLevelSummary;
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    YsSDK.getOpenSDK().setVideoLevel(mCameraInfo.getDeviceSerial(),
                            mCameraInfo.getCameraNo(), mode.getVideoLevel());
                    // Posted from the worker thread only after the SDK call returned without an
                    // exception, so subscribers learn of levels the camera accepted.
                    EventBus.getDefault().post(new VideoLevelEvent(mode));
                } catch (BaseException e) {
                    e.printStackTrace();
                    // Preference views must be touched on the main thread, so the rollback is
                    // posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            video_level.setValue(oldValue);
                            video_level.setSummary(oldSummary);
                            toastor.showSingletonToast("设置失败");
                        }
                    });
                }
            }
        });
        thr.start();
    }

    /**
     * Sends the defence on or off command for this devTid and ctrlKey. Only a reply whose JSON
     * carries code 200 commits the change.
     */
    private void SetDefenceTask(boolean aSwitch) {
        HekrHttpActions.getInstance(getActivity()).thirdSend(devTid, ctrlKey, aSwitch ? HekrHttpActions.FunctionList.YS_CAMERA_DEFENCE_SET : HekrHttpActions.FunctionList.YS_CAMERA_DEFENCE_UNSET, new ActionAdapter<String>() {
            @Override
            public void next(String s) {
                super.next(s);
                // A reply without a "code" key is ignored entirely: no state change and no toast.
                if (JSON.parseObject(s).containsKey("code")) {
                    if (JSON.parseObject(s).getIntValue("code") == 200) {
                        // On success the in-memory device, the switch, EventBus subscribers and
                        // the cached device record all get the new value, 1 for on and 0 for off.
                        mEZDeviceInfo.setDefence(aSwitch ? 1 : 0);
                        swPreference.setChecked(aSwitch);
                        EventBus.getDefault().post(mEZDeviceInfo);
                        getYsDevice(aSwitch ? 1 : 0);
                    } else {
                        toastor.showSingletonToast(R.string.encrypt_password_open_fail);
                    }
                }
            }

            @Override
            public void error(Call call, Response response, Exception e, int id) {
                super.error(call, response, e, id);
                // Transport or HTTP failures show the same toast as a non-200 code, and the switch
                // keeps its old state.
                toastor.showSingletonToast(R.string.encrypt_password_open_fail);
            }
        });
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Both cases return false, so the framework still runs its default click handling.
        switch (preference.getKey()) {
            case "img":
                Intent intent = new Intent(getActivity(), YsCameraImageActivity.class);
                // The image screen receives the same devTid and ctrlKey this fragment was given.
                intent.putExtra("devTid", devTid);
                intent.putExtra("ctrlKey", ctrlKey);
                startActivity(intent);
                break;
            case "controlVideoFlip":
                controlVideoFlipTask(mEZDeviceInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
                break;
        }
        return false;
    }

    //获取存储卡信息
    private void getStorageStatus(String deviceSerial) {
        // This loading text stays visible if the first entry reports a status outside 0 to 3.
        savePreference.setSummary("正在获取存储介质状态");
        new GetStorageStatusTask(deviceSerial, new CommonAsyncTask.YsAsyncListener<List<EZStorageStatus>>() {
            @Override
            public void onSuccess(List<EZStorageStatus> ezStorageStatuses) {
                if (ezStorageStatuses != null && !ezStorageStatuses.isEmpty()) {
                    // Reset on every successful read so that only a fresh status 2 enables
                    // formatting on the next tap.
                    needFormat = false;
                    // Only the first storage entry is read. Status 0 is normal, 1 is a read
                    // failure, 2 means formatting is needed and 3 means a format is in progress.
                    switch (ezStorageStatuses.get(0).getStatus()) {
                        case 0:
                            savePreference.setSummary("正常");
                            break;
                        case 1:
                            savePreference.setSummary("获取失败");
                            break;
                        case 2:
                            needFormat = true;
                            savePreference.setSummary("格式化");
                            break;
                        case 3:
                            savePreference.setSummary("正在格式化 " + ezStorageStatuses.get(0).getFormatRate() + "%");
                            if (isFormatting) {
                                // While a format is running, each read that still returns status 3
                                // schedules another read five seconds later on this thread's
                                // looper. The percentage therefore advances until another status
                                // arrives or onDestroy clears isFormatting.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFormatting) {
                                            getStorageStatus(mEZDeviceInfo.getDeviceSerial());
                                        }
                                    }
                                }, 5 * 1000);
                            }
                            break;
                    }
                } else {
                    savePreference.setSummary("获取失败");
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                savePreference.setSummary("获取失败");
                // Failures are also reported through HttpErrorEvent with the SDK error code and
                // description.
                HttpErrorEvent.event(info.errorCode, info.description, "萤石");
                Log.d(ProfilePictureView.TAG, "GY ERROR- - 说随便写 - - " + info.description);
            }
        });
    }

    //重新格式化存储卡
    private void formatStorageTask(String deviceSerial, int PartitionIndex) {
        // The progress overlay belongs to the host activity, and both callbacks hide it again.
        showProgressBar();
        new FormatStorageTask(deviceSerial, PartitionIndex, new CommonAsyncTask.YsAsyncListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                dismissProgressBar();
                // After a successful format request the status is read again, and a reply of 3
                // starts the five-second polling.
                getStorageStatus(mEZDeviceInfo.getDeviceSerial());
            }

            @Override
            public void onError(ErrorInfo info) {
                dismissProgressBar();
                // The SDK's error description replaces the storage summary.
                savePreference.setSummary(info.description);
            }
        });
    }

    /**
     * 控制播放画面显示
     */
    private void controlVideoFlipTask(String deviceSerial, int CameraNo) {
        // Flips the picture for this serial and camera number, and the outcome is reported only by
        // toast.
        showProgressBar();
        new ControlVideoFlipTask(deviceSerial, CameraNo, new CommonAsyncTask.YsAsyncListener<Integer>() {

            @Override
            public void onSuccess(Integer integer) {
                dismissProgressBar();
                toastor.showSingletonToast("翻转成功");
            }

            @Override
            public void onError(ErrorInfo info) {
                dismissProgressBar();
                toastor.showSingletonToast("翻转失败");
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops storage polling: a re-read already scheduled sees false and does nothing.
        isFormatting = false;
    }

    /**
     * Requires the fragment to be hosted by YsSettingActivity; any other host fails this cast, and
     * the same holds for dismissProgressBar.
     */
    private void showProgressBar() {
        ((YsSettingActivity) (getActivity())).showBaseProgress(true);
    }

    private void dismissProgressBar() {
        ((YsSettingActivity) (getActivity())).dismissBaseProgress();
    }

    /**
     * Writes the new defence value, 1 or 0, into the "defence" param of the cached record for
     * devTid, so the cache matches the successful command. List results and lookup failures are
     * ignored.
     */
    private void getYsDevice(int defence) {
        if (deviceCacheUtil == null) {
            deviceCacheUtil = new NewDeviceCacheUtil();
        }
        deviceCacheUtil.queryByDevTid(devTid, "", new NewDeviceCacheUtil.GetCommonDevice() {
            @Override
            public void getCommonDevice(CommonDeviceBean dbDevice) {
                dbDevice.getParams().put("defence", defence);
                deviceCacheUtil.updateDevice(devTid, dbDevice, "", null);
            }

            @Override
            public void getCommonDeviceList(ArrayList<CommonDeviceBean> deviceList) {
            }

            @Override
            public void getFail(Throwable e) {

            }
        });
    }
}

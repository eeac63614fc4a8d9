package me.welvelor.hummingbird.ys;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.ixronex.library_okhttp.okhttpnet.bean.CommonDeviceBean;
import com.ixronex.library_okhttp.okhttpnet.event.DeviceEvent;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.welvelor.cloud.CloudStandIn;
import me.welvelor.hummingbird.TestCloud;
import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.DeviceAttrActivity;
import me.welvelor.hummingbird.ys.activity.CameraActivity;
import me.welvelor.ys7.YsSDK;
import me.welvelor.ys7.YsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud stand-in, a signed-in user, and the waits the camera tests share. */
public final class CameraTestSupport {
    static final CloudStandIn CLOUD;

    static {
        try {
            CLOUD = CloudStandIn.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private CameraTestSupport() {
    }

    /** Points the app at this cloud; call before the Application is created (@BeforeClass). */
    static void useCloud() {
        System.setProperty("hekr.cloud.url", CLOUD.url());
    }

    /** Stores a fresh login of the user as the app does, with no camera-cloud token yet; the phone has free space. */
    static void login(String uid) {
        TestCloud.storeLogin(CLOUD, uid);
        YsUtil.saveYsToken("");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what + " (toast: " + ShadowToast.getTextOfLatestToast() + ")", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** The user's cameras as the app's device list gets them from the cloud. */
    static List<CommonDeviceBean> cameraList() throws Exception {
        final List<CommonDeviceBean> list = new ArrayList<>();
        final boolean[] done = {false};
        Ys.getYsDevices(RuntimeEnvironment.getApplication(), new Ys.GetThirdDevicesListener() {
            @Override
            public void getYsDevicesSuccess(List<CommonDeviceBean> devices) {
                list.addAll(devices);
                done[0] = true;
            }

            @Override
            public void getYSDevicesFail(int errorCode) {
                done[0] = true;
            }
        });
        waitFor("the camera list", () -> done[0]);
        return list;
    }

    public static CommonDeviceBean camera(String serial) throws Exception {
        for (CommonDeviceBean bean : cameraList()) {
            if (serial.equals(bean.getDevTid())) {
                return bean;
            }
        }
        throw new AssertionError("no camera " + serial + " in the list");
    }

    /** A camera of the user's account in the camera cloud, added with the app's camera-cloud token. */
    public static void addCamera(String serial, String verifyCode) throws Exception {
        final boolean[] done = {false};
        Ys.getYsToken(RuntimeEnvironment.getApplication(), new Ys.GetYsTokenListener() {
            @Override
            public void getYsTokenSuccess() {
                done[0] = true;
            }

            @Override
            public void getYsTokenFail(int errorCode) {
                throw new AssertionError("no camera token: " + errorCode);
            }
        });
        waitFor("the camera token", () -> done[0]);
        YsSDK.getOpenSDK().addDevice(serial, verifyCode);
    }

    /** Opens the camera from the list: its device screen (as the list does), then its control row. */
    static CameraActivity openCamera(String serial) throws Exception {
        EventBus.getDefault().postSticky(new DeviceEvent(camera(serial)));
        DeviceAttrActivity device = open(DeviceAttrActivity.class, null);
        device.findViewById(R.id.rl_attr_control).performClick();
        return (CameraActivity) next(device, CameraActivity.class);
    }

    static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Closes the screens a test opened (they hold event subscriptions that outlive the test otherwise). */
    static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            OPEN.get(i).pause().stop().destroy();
        }
        OPEN.clear();
    }
}

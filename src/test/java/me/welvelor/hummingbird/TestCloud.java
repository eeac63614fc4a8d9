package me.welvelor.hummingbird;

import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.lzy.okgo.OkGo;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.Callable;

import me.welvelor.cloud.CloudStandIn;

import static org.junit.Assert.assertTrue;

/** The cloud stand-in for tests, a login stored on the phone, and waiting for the app's HTTP answers on the main looper. */
public final class TestCloud {
    /** Starts the stand-in (once) and points the app at it, as the start does (AppStart.cloudStandIn); call before the Application is made (@BeforeClass). */
    public static CloudStandIn start() throws IOException {
        return AppStart.cloudStandIn();
    }

    /** The test site's stand-in, which the developer settings switch to (after start). */
    public static CloudStandIn testSite() {
        return AppStart.testSite();
    }

    /** Stores a fresh login of uid on cloud as the app's login stores it; answers the access token. */
    public static String storeLogin(CloudStandIn cloud, String uid) {
        JSONObject tokens = cloud.issueTokens(uid);
        SpCache.putString("JWT_TOKEN", tokens.getString("access_token"));
        SpCache.putString("REFRESH_TOKEN", tokens.getString("refresh_token"));
        return tokens.getString("access_token");
    }

    /** Runs the main looper until value gives something other than null or false (at most 5 s), and answers it. */
    public static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T t;
        while ((t = value.call()) == null || Boolean.FALSE.equals(t)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return t;
    }

    /** Runs the main looper until the app has had no HTTP call in flight for 20 turns (its answers and what they set off are in). */
    public static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 20; quiet = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0 ? quiet + 1 : 0) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}

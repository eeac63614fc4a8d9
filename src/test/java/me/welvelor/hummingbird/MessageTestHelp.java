package me.welvelor.hummingbird;

import com.alibaba.fastjson.JSONObject;
import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.Callable;

import me.welvelor.cloud.CloudStandIn;

import static org.junit.Assert.assertTrue;

/** The cloud stand-in of the message and push tests, a signed-in user, and waiting for answers. */
final class MessageTestHelp {

    static final CloudStandIn CLOUD;

    static {
        try {
            CLOUD = CloudStandIn.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(ConstantsUtil.CLOUD_URL_PROPERTY, CLOUD.url());
    }

    /** Points the app at this stand-in (another test class may have started its own) and signs a new user in. */
    static String signIn() {
        System.setProperty(ConstantsUtil.CLOUD_URL_PROPERTY, CLOUD.url());
        ConstantsUtil.setDebugSite(false);
        String uid = "u" + UUID.randomUUID().toString().substring(0, 8);
        JSONObject tokens = CLOUD.issueTokens(uid);
        SpCache.putString("JWT_TOKEN", tokens.getString("access_token"));
        SpCache.putString("REFRESH_TOKEN", tokens.getString("refresh_token"));
        return uid;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}

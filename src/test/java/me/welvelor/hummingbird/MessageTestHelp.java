package me.welvelor.hummingbird;

import com.ixronex.library_okhttp.okhttpnet.util.ConstantsUtil;


import java.io.IOException;
import java.util.UUID;

import me.welvelor.cloud.CloudStandIn;


/** The cloud stand-in of the message and push tests, and a signed-in user. */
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
        TestCloud.storeLogin(CLOUD, uid);
        return uid;
    }
}

package com.ixronex.library_okhttp.okhttpnet.util;

import android.text.TextUtils;

/**
 * Base URLs of the cloud. The live or the test site is chosen by setDebugSite. When the system
 * property {@value #CLOUD_URL_PROPERTY} is set (e.g. http://127.0.0.1:8080), every base URL points
 * below it instead: user API at /user/, accounts at /uaa/, console at /console/; the test site is then the one
 * {@value #TEST_CLOUD_URL_PROPERTY} names, if set.
 */
public class ConstantsUtil {

    public static final String CLOUD_URL_PROPERTY = "hekr.cloud.url";
    public static final String TEST_CLOUD_URL_PROPERTY = "hekr.cloud.test.url";

    private static final String LIVE_USER = "https://user-openapi.cloud.example/";
    private static final String LIVE_UAA = "https://uaa-openapi.cloud.example/";
    private static final String LIVE_CONSOLE = "https://console-openapi.cloud.example/";
    private static final String TEST_USER = "https://test-user-openapi.cloud.example/";
    private static final String TEST_UAA = "https://test-uaa-openapi.cloud.example/";
    private static final String TEST_CONSOLE = "https://test-console-openapi.cloud.example/";

    public static class UrlUtil {
        public static String BASE_USER_URL;
        public static String BASE_UAA_URL;
        public static String BASE_CONSOLE_URL;
        public static String APP_UPDATE_URL;

        // Callers may read these before anything calls setDebugSite: start on the live site.
        static {
            apply(false);
        }
    }

    public static synchronized void setDebugSite(boolean debug) {
        apply(debug);
    }

    private static void apply(boolean debug) {
        String cloud = System.getProperty(CLOUD_URL_PROPERTY);
        if (debug && !TextUtils.isEmpty(System.getProperty(TEST_CLOUD_URL_PROPERTY))) {
            cloud = System.getProperty(TEST_CLOUD_URL_PROPERTY);
        }
        if (!TextUtils.isEmpty(cloud)) {
            String root = cloud.endsWith("/") ? cloud : cloud + "/";
            UrlUtil.BASE_USER_URL = root + "user/";
            UrlUtil.BASE_UAA_URL = root + "uaa/";
            UrlUtil.BASE_CONSOLE_URL = root + "console/";
        } else if (debug) {
            UrlUtil.BASE_USER_URL = TEST_USER;
            UrlUtil.BASE_UAA_URL = TEST_UAA;
            UrlUtil.BASE_CONSOLE_URL = TEST_CONSOLE;
        } else {
            UrlUtil.BASE_USER_URL = LIVE_USER;
            UrlUtil.BASE_UAA_URL = LIVE_UAA;
            UrlUtil.BASE_CONSOLE_URL = LIVE_CONSOLE;
        }
        UrlUtil.APP_UPDATE_URL = UrlUtil.BASE_CONSOLE_URL + "api/v1/app/update";
    }
}

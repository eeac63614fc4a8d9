// Stand-in for Fabric (not served): keeps the kits the app initialises, logs to android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static final Logger LOGGER = new Logger() {
        @Override
        public void e(String tag, String text) {
            Log.e(tag, String.valueOf(text));
        }
    };

    private static Fabric sInstance;

    private final List<Kit> mKits = new ArrayList<>();

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
        }
        for (Kit kit : kits) {
            // A kit of a type already set up keeps the first instance, like a second with() call.
            if (getKit(kit.getClass()) == null) {
                sInstance.mKits.add(kit);
            }
        }
        return sInstance;
    }

    /** The kit of that type given to with(), or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        if (sInstance != null) {
            for (Kit kit : sInstance.mKits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        return null;
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}

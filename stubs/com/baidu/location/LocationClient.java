// Stand-in for the Baidu location SDK (not served): the location is the system property
// "baidu.location" ("latitude,longitude", e.g. "39.9,116.4"); start() reports
// it once to the registered listeners on the main thread (locType 161), or locType 62 when the
// property is missing or unreadable.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String LOCATION_PROPERTY = "baidu.location";

    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void start() {
        mStarted = true;
        report();
    }

    public void stop() {
        mStarted = false;
    }

    private void report() {
        final BDLocation location = readLocation();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation readLocation() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value != null) {
            String[] parts = value.split(",");
            if (parts.length == 2) {
                try {
                    double latitude = Double.parseDouble(parts[0].trim());
                    double longitude = Double.parseDouble(parts[1].trim());
                    return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude);
                } catch (NumberFormatException ignored) {
                    // falls through to "no location"
                }
            }
        }
        return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE);
    }
}

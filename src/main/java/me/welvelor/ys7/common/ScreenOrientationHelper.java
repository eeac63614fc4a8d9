package me.welvelor.ys7.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.CompoundButton;

/**
 * Orientation control for a play screen. portrait() and landscape() turn the screen at once (the full screen buttons
 * call them too); with the sensor enabled, free rotation resumes only once the phone is held the way it was turned,
 * so a forced turn is not undone straight away.
 */
public class ScreenOrientationHelper {
    private final Activity activity;
    private final CompoundButton portraitButton;
    private final CompoundButton landscapeButton;
    private final OrientationEventListener listener;
    private boolean sensorEnabled;
    /** The orientation last forced, or -1 when none is waiting for the phone to match. */
    private int forced = -1;

    public ScreenOrientationHelper(Activity activity, CompoundButton portraitButton, CompoundButton landscapeButton) {
        this.activity = activity;
        this.portraitButton = portraitButton;
        this.landscapeButton = landscapeButton;
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLandscape()) {
                    portrait();
                } else {
                    landscape();
                }
            }
        };
        if (portraitButton != null) {
            portraitButton.setOnClickListener(toggle);
        }
        if (landscapeButton != null) {
            landscapeButton.setOnClickListener(toggle);
        }
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN || forced == -1) {
                    return;
                }
                boolean heldLandscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
                boolean heldPortrait = degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210);
                boolean forcedLandscape = forced == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                if ((forcedLandscape && heldLandscape) || (!forcedLandscape && heldPortrait)) {
                    forced = -1;
                    disable();
                    if (sensorEnabled) {
                        ScreenOrientationHelper.this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            }
        };
    }

    public void portrait() {
        force(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void landscape() {
        force(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    public void enableSensorOrientation() {
        sensorEnabled = true;
        if (forced == -1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            listener.enable();
        }
    }

    /** Locks the screen the way it is now. */
    public void disableSensorOrientation() {
        sensorEnabled = false;
        forced = -1;
        listener.disable();
        activity.setRequestedOrientation(isLandscape()
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Stops listening to the sensor while the screen is not shown. */
    public void postOnStop() {
        listener.disable();
    }

    private void force(int orientation) {
        forced = orientation;
        activity.setRequestedOrientation(orientation);
        boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (portraitButton != null) {
            portraitButton.setChecked(landscape);
        }
        if (landscapeButton != null) {
            landscapeButton.setChecked(landscape);
        }
        if (sensorEnabled) {
            listener.enable();
        }
    }

    private boolean isLandscape() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

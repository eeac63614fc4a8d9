/*
 * Holds three number pickers for day offset, hour and minute in one horizontal row inside an alert
 * dialog. resetTime labels the day picker with dates starting today and sets the pickers to now.
 * OK runs notifyDiff, which builds the end time from the pickers and hands its text, and the
 * seconds until it, to the listener if one is set.
 */
package me.welvelor.hummingbird.ui.share_oauth;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.welvelor.hummingbird.R;

/**
 * Picks an end time (day within the next 30 days, hour, minute). On OK the listener gets the end
 * time as text and the seconds from now until then.
 */
public class HekrTimePicker extends AlertDialog {
    /**
     * The number of day choices; it sizes both the label array and the day picker's range, and
     * setDisplayedValues needs the two to match.
     */
    private static final int DAYS = 31;

    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private CalculateDifferentSecondListener diffSecondListener;

    public HekrTimePicker(Context context) {
        super(context);
        dayPicker = new NumberPicker(context);
        hourPicker = new NumberPicker(context);
        minutePicker = new NumberPicker(context);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(DAYS - 1);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(dayPicker);
        layout.addView(hourPicker);
        layout.addView(minutePicker);
        setView(layout);
        setTitle(R.string.auth_time_picker_title);
        setButton(BUTTON_POSITIVE, context.getString(R.string.positive_button), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyDiff();
            }
        });
        // With a null listener, Cancel just closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.negative_button), (OnClickListener) null);
        // Labels are computed here only once, so a dialog kept past midnight shows stale dates
        // until resetTime is called again.
        resetTime();
    }

    /**
     * Puts the pickers back on the current time and refreshes the day labels from today.
     */
    public void resetTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        String[] days = new String[DAYS];
        Calendar day = (Calendar) calendar.clone();
        for (int i = 0; i < DAYS; i++) {
            days[i] = format.format(day.getTime());
            // Adding by day of month rolls over month and year ends, so a list starting on 12-30
            // continues with 12-31 and 01-01.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        dayPicker.setDisplayedValues(days);
        dayPicker.setValue(0);
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
    }

    private void notifyDiff() {
        Calendar now = Calendar.getInstance();
        Calendar end = (Calendar) now.clone();
        end.add(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        end.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        end.set(Calendar.MINUTE, minutePicker.getValue());
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        // Seconds from now to the end time, whose seconds and milliseconds are cleared: at
        // 10:30:15 now, day 1 at 08:00 gives 21:29:45, which is 77385.
        long diffSecond = (end.getTimeInMillis() - now.getTimeInMillis()) / 1000;
        String diffTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(end.getTime());
        if (diffSecondListener != null) {
            diffSecondListener.diff(diffTime, diffSecond);
        }
    }

    public void setDiffSecondListener(CalculateDifferentSecondListener diffSecondListener) {
        this.diffSecondListener = diffSecondListener;
    }

    public interface CalculateDifferentSecondListener {
        void diff(String diffTime, Long diffSecond);
    }
}

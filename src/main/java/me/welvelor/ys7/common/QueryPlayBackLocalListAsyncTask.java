/*
 * Finds the device-storage recordings of one day and hands them to the callback, grouped by hour.
 * doInBackground turns queryDate into that day's bounds and asks the SDK for the records. It then
 * converts each record into a CloudPartInfoFile with 14-digit start and end times plus the start
 * in milliseconds, stopping at the cap or on abort. onPostExecute, on the UI thread, picks exactly
 * one of three callbacks. The choice depends on the failed flag set in the background and on
 * whether the list is empty. setQueryDate must come before execute, or the task reports an
 * exception.
 */
package me.welvelor.ys7.common;

import android.content.Context;
import android.os.AsyncTask;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.util.ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.welvelor.ys7.YsSDK;
import me.welvelor.ys7.bean.CloudPartInfoFileEx;

/**
 * Searches the recordings on the device's own storage for one day (set with setQueryDate) and reports them to the
 * callback. The execute parameter is the largest number of recordings to report.
 */
public class QueryPlayBackLocalListAsyncTask extends AsyncTask<String, Void, List<CloudPartInfoFile>> {
    private final Context context;
    private final String deviceSerial;
    private final int cameraNo;
    private final QueryPlayBackListTaskCallback callback;
    private Date queryDate;
    /**
     * Volatile because setAbort runs on the UI thread while the background loop reads it.
     */
    private volatile boolean abort;
    /**
     * Written in doInBackground and read in onPostExecute; it separates a failure (null list) from
     * an empty result.
     */
    private boolean failed;

    public QueryPlayBackLocalListAsyncTask(Context context, String deviceSerial, int cameraNo,
                                           QueryPlayBackListTaskCallback callback) {
        // The application context is kept, so the task holds no reference to the screen passed in.
        this.context = context.getApplicationContext();
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.callback = callback;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    /** An aborted task reports nothing. */
    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    @Override
    protected List<CloudPartInfoFile> doInBackground(String... params) {
        // A missing network and a missing date both end in queryLocalException.
        if (!ConnectionDetector.isNetworkAvailable(context) || queryDate == null) {
            failed = true;
            return null;
        }
        // A non-numeric first parameter throws NumberFormatException; with no parameter there is
        // no cap. For example, "50" reports at most 50 recordings.
        int max = params.length > 0 ? Integer.parseInt(params[0]) : Integer.MAX_VALUE;
        Calendar start = Calendar.getInstance();
        start.setTime(queryDate);
        // The day spans 00:00:00.000 to 23:59:59.999 in the default time zone. Adding a calendar
        // day rather than 24 hours reaches the next midnight even on a day with a clock change.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        end.add(Calendar.MILLISECOND, -1);
        List<EZDeviceRecordFile> records;
        try {
            records = YsSDK.getOpenSDK().searchRecordFileFromDevice(deviceSerial, cameraNo, start, end);
        } catch (BaseException e) {
            e.printStackTrace();
            failed = true;
            return null;
        }
        // A start at 14:05:09 ends in "140509"; Locale.US keeps the digits ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        List<CloudPartInfoFile> files = new ArrayList<>();
        for (EZDeviceRecordFile record : records) {
            // Checked before each record, so an abort ends the loop early and the list never holds
            // more than max entries.
            if (abort || files.size() >= max) {
                break;
            }
            CloudPartInfoFile file = new CloudPartInfoFile();
            file.setStartTime(format.format(record.getStartTime().getTime()));
            file.setEndTime(format.format(record.getStopTime().getTime()));
            // The start in milliseconds is what groupByHour reads.
            file.setStartMillis(record.getStartTime().getTimeInMillis());
            files.add(file);
        }
        return files;
    }

    @Override
    protected void onPostExecute(List<CloudPartInfoFile> files) {
        // An aborted task calls no callback, not even for a failure.
        if (abort) {
            return;
        }
        // Checked first because the list is null when failed is set.
        if (failed) {
            callback.queryLocalException();
        } else if (files.isEmpty()) {
            callback.queryLocalNoData();
        } else {
            callback.queryLocalSucess(groupByHour(files), files.size(), files);
        }
    }

    /**
     * Opens a new group whenever a file's start hour (default time zone) differs from the previous
     * file's, so it relies on the SDK's order. Starts at 08:10, 08:40 and 09:05 give group 8 with
     * two files and group 9 with one. An unordered list could produce two groups for the same
     * hour.
     */
    private static List<CloudPartInfoFileEx> groupByHour(List<CloudPartInfoFile> files) {
        List<CloudPartInfoFileEx> groups = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (CloudPartInfoFile file : files) {
            calendar.setTimeInMillis(file.getStartMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            CloudPartInfoFileEx last = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (last == null || last.getHour() != hour) {
                last = new CloudPartInfoFileEx(hour);
                groups.add(last);
            }
            last.getFiles().add(file);
        }
        return groups;
    }
}

/*
 * Shows the shared Log.logList in a ListView, updates it when Log.LogEvent arrives on the main
 * thread, and lets the user export the log together with device, app and user info to a file and
 * share it. onCreate registers on the EventBus and sets Log.logEvent; onDestroy undoes both and
 * hands the fragment to the leak watcher. The floating button writes the file on a background
 * thread and opens a share chooser when writing succeeds.
 */
package me.welvelor.hummingbird.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.litesuits.common.io.FileUtils;
import com.litesuits.common.utils.AndroidUtil;
import com.litesuits.common.utils.PackageUtil;
import com.litesuits.common.utils.SdCardUtil;
import com.ixronex.library_base.ui.BaseHttpFragment;
import com.ixronex.library_okhttp.okhttpnet.util.HekrHttp;
import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.io.File;
import java.io.IOException;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.MyApplication;
import me.welvelor.sdk.utils.HekrCommonUtil;
import me.welvelor.support.utils.Log;
import me.welvelor.support.utils.LogBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogFragment extends BaseHttpFragment {

    private ListView listView;
    private CommonAdapter commonAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Set back to false in onDestroy, so it stays true only while this fragment exists.
        Log.logEvent = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_log);
        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab);

        // The adapter is given Log.logList itself, so the rows show whatever that list holds when
        // it is notified.
        commonAdapter = new CommonAdapter<LogBean>(getActivity(), R.layout.layout_log, Log.logList) {
            @Override
            public void convert(ViewHolder helper, LogBean item) {
                TextView tvTv = helper.getView(R.id.tv_log);
                tvTv.setText(item.toString());
                try {
                    // An explicit color value other than -1 is used as the color int; otherwise
                    // levels above 4 are red and the rest use text_color. A level 6 entry with no
                    // color is red, and a level 4 entry is not. Any exception falls back to
                    // text_color.
                    if (item.getColorResId() != -1) {
                        tvTv.setTextColor(item.getColorResId());
                    } else {
                        if (item.getLogLevel() > 4) {
                            tvTv.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_light));
                        } else {
                            tvTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
                }

            }
        };
        listView.setAdapter(commonAdapter);
        // The saved log_end flag decides whether the list starts at the bottom and follows new
        // rows.
        boolean logEnd = SpCache.getBoolean("log_end",false);
        setEnd(logEnd);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no log entries the button does nothing.
                if (!Log.logList.isEmpty()) {
                    new AsyncTask<Void, Void, File>() {
                        @Override
                        protected File doInBackground(Void... params) {
                            try {
                                // The file goes on the SD card path, named with a prefix, the
                                // current time in milliseconds and .log, and is written off the
                                // main thread.
                                File file = new File(SdCardUtil.getNormalSDCardPath(), TextUtils.concat("hekr_", String.valueOf(System.currentTimeMillis()), ".log").toString());
                                FileUtils.writeStringToFile(file, log());
                                return file;
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Returning null on an IOException makes onPostExecute skip the
                                // share.
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(File file) {
                            if (file != null) {
                                // Shares the file as a stream extra with any MIME type, through a
                                // chooser.
                                Intent install = new Intent("android.intent.action.SEND");
                                install.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                install.setType("*/*");
                                startActivity(Intent.createChooser(install, "反馈日志"));
                            }
                        }
                    }.execute();

                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getRefWatcher(getActivity()).watch(this);
        EventBus.getDefault().unregister(this);
        Log.logEvent = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Log.LogEvent logEvent) {
        // Notifies only when the adapter's count matches the size of Log.logList; the adapter may
        // be null before the view exists.
        if (commonAdapter != null && Log.logList.size() == commonAdapter.getCount()) {
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * true selects the last row and turns on always-scroll transcript mode so new rows keep the
     * list at the bottom; false only disables transcript mode.
     */
    public void setEnd(boolean isEnd){
        if(isEnd) listView.setSelection(commonAdapter.getCount() - 1);
        listView.setTranscriptMode(isEnd ? ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL: ListView.TRANSCRIPT_MODE_DISABLED);
    }

    /**
     * Joins system info, an app info block (device id, version code and name, SDK version, pid),
     * the cached user's string form and every log entry into one string. It runs inside
     * doInBackground.
     */
    private String log() {
        String id = HekrCommonUtil.getHEKRIMEI(getActivity());
        return TextUtils.concat(
                AndroidUtil.printSystemInfo(),
                "\n_______ APP_INFO _______" +
                        "\nIMEI                :", id,
                "\nAPP_CODE            :", String.valueOf(PackageUtil.getAppVersionCode(getActivity())),
                "\nAPP_Version         :", PackageUtil.getAppPackageInfo(getActivity()).versionName,
                "\nSDK_Version         :", "1.2.4",
                "\nPid                 :", HekrHttp.pid,
                "\n**************************************",
                "\n",
                hekrUserActions.getUserCache().toString(),
                "\n",
                Log.toString(Log.logList.toArray())
        ).toString();
    }

}

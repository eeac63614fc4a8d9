/*
 * Searches the in-memory application log for entries whose message matches the typed text and
 * lists the hits. onCreate registers with EventBus and turns on the shared Log.logEvent flag, and
 * onDestroy undoes both, so the two must stay paired. A tap on the search button, or any
 * Log.LogEvent delivered on the main thread, runs search over Log.logList with the current text
 * and refills searchList, which is the list the adapter reads. An empty search box leaves the
 * previous results in place.
 */
package me.welvelor.hummingbird.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronex.library_okhttp.okhttpnet.util.SpCache;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.abslistview.CommonAdapter;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import me.welvelor.hummingbird.R;
import me.welvelor.support.utils.Log;
import me.welvelor.support.utils.LogBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends Fragment implements View.OnClickListener {
    /**
     * The list handed to the adapter. It is cleared and refilled in place, so the adapter keeps
     * the same reference and notifyDataSetChanged is enough.
     */
    private CopyOnWriteArrayList<LogBean> searchList = new CopyOnWriteArrayList<>();
    private ListView listView;
    private EditText editText;
    private CommonAdapter commonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Log.logEvent = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_log_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.lv_log_search);
        editText = (EditText) view.findViewById(R.id.key_point_text);
        ImageView search_btn = (ImageView) view.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);
        commonAdapter = new CommonAdapter<LogBean>(getActivity(), R.layout.layout_log, searchList) {
            @Override
            public void convert(ViewHolder holder, LogBean logBean) {
                TextView textView = holder.getView(R.id.tv_log);
                textView.setText(logBean.toString());
                // Priorities above INFO (WARN, ERROR and ASSERT) are tinted red; VERBOSE, DEBUG
                // and INFO use the normal text color.
                if (logBean.getLogLevel() > android.util.Log.INFO) {
                    textView.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.holo_red_light));
                } else {
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color));
                }
            }
        };
        listView.setAdapter(commonAdapter);
        // Restores the auto-scroll preference saved under log_end, which is off when nothing was
        // saved.
        boolean log_end = SpCache.getBoolean("log_end", false);
        setEnd(log_end);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.logEvent = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Log.LogEvent event) {
        // Runs on every new log event while a query is present, so the results follow the live
        // log.
        if (!TextUtils.isEmpty(editText.getText())) {
            searchList.clear();
            searchList.addAll(search(editText.getText().toString(), Log.logList));
            commonAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With end true, jumps to the last row and switches to always-scroll transcript mode, so new
     * rows keep the list at the bottom. With false it only disables transcript mode and leaves the
     * scroll position alone.
     */
    public void setEnd(boolean end) {
        if (end) {
            listView.setSelection(commonAdapter.getCount() - 1);
        }
        listView.setTranscriptMode(end ? ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL : ListView.TRANSCRIPT_MODE_DISABLED);
    }

    /**
     * Builds and returns a new list and leaves logBeanList unchanged. The text is first compiled
     * as a case-insensitive regular expression; if that fails it is quoted and matched literally,
     * so "err(" finds the text err( instead of throwing.
     */
    public CopyOnWriteArrayList<LogBean> search(String name, CopyOnWriteArrayList<LogBean> logBeanList) {
        CopyOnWriteArrayList<LogBean> lists = new CopyOnWriteArrayList<>();
        Pattern pattern;
        try {
            pattern = Pattern.compile(name, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            pattern = Pattern.compile(Pattern.quote(name), Pattern.CASE_INSENSITIVE);
        }
        for (int i = 0; i < logBeanList.size(); i++) {
            // find() accepts a match anywhere in the message, so the query wifi matches "WiFi
            // connected".
            Matcher matcher = pattern.matcher(logBeanList.get(i).getLogMsg());
            if (matcher.find()) {
                lists.add(logBeanList.get(i));
            }
        }
        return lists;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Same refresh as onEvent; an empty box does nothing.
                if (!TextUtils.isEmpty(editText.getText())) {
                    searchList.clear();
                    searchList.addAll(search(editText.getText().toString(), Log.logList));
                    commonAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}

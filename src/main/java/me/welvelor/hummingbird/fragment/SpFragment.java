/*
 * Builds its view in code, as a selectable TextView inside a ScrollView, and rewrites the text on
 * every resume. dump() lists the preference files in the app's data directory, opens each one by
 * name through getSharedPreferences, and prints its entries one per line under a bracketed file
 * name.
 */
package me.welvelor.hummingbird.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Debug tab listing every SharedPreferences file of the app with its keys and values.
 */
public class SpFragment extends Fragment {
    /**
     * Created in onCreateView and only written in onResume, which the framework calls after the
     * view exists.
     */
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        textView = new TextView(getActivity());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        textView.setTextIsSelectable(true);
        scrollView.addView(textView);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here rather than in onCreateView picks up values changed while another screen
        // was in front.
        textView.setText(dump());
    }

    private String dump() {
        StringBuilder sb = new StringBuilder();
        // The framework keeps each SharedPreferences file as an XML file in this folder.
        File dir = new File(getActivity().getApplicationInfo().dataDir, "shared_prefs");
        String[] files = dir.list();
        // list() returns null when the directory is missing or unreadable. That case gives an
        // empty dump.
        if (files == null) {
            return sb.toString();
        }
        // Sorting fixes the file order, because list() guarantees no order.
        Arrays.sort(files);
        for (String file : files) {
            if (!file.endsWith(".xml")) {
                continue;
            }
            // Strips the four-character .xml suffix, so settings.xml becomes settings, the name
            // getSharedPreferences expects.
            String name = file.substring(0, file.length() - 4);
            sb.append("[").append(name).append("]\n");
            Map<String, ?> all = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
            // Copying into a TreeMap lists the keys in alphabetical order.
            for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(all).entrySet()) {
                sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append('\n');
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}

package me.welvelor.ys7.bean;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings of one hour of the queried day, for a list grouped by hour.
 */
public class CloudPartInfoFileEx {
    private final int hour;
    private final List<CloudPartInfoFile> files = new ArrayList<>();

    public CloudPartInfoFileEx(int hour) {
        this.hour = hour;
    }

    public int getHour() {
        return hour;
    }

    public List<CloudPartInfoFile> getFiles() {
        return files;
    }
}

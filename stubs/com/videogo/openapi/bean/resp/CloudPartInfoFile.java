// Stand-in for the EZVIZ open SDK's com.videogo.openapi.bean.resp.CloudPartInfoFile (not served): one recording
// segment, times as 14-digit yyyyMMddHHmmss strings.
package com.videogo.openapi.bean.resp;

public class CloudPartInfoFile {
    private String startTime;
    private String endTime;
    private long startMillis;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }
}

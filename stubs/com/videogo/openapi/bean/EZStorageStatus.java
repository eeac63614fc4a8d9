// Stand-in for the EZVIZ open SDK's com.videogo.openapi.bean.EZStorageStatus (not served): one storage partition
// (status 0 normal, 1 medium error, 2 unformatted, 3 formatting).
package com.videogo.openapi.bean;

public class EZStorageStatus {
    private final int status;
    private final int formatRate;

    public EZStorageStatus(int status, int formatRate) {
        this.status = status;
        this.formatRate = formatRate;
    }

    public int getStatus() {
        return status;
    }

    public int getFormatRate() {
        return formatRate;
    }
}

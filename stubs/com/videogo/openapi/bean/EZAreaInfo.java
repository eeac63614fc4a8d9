// Stand-in for the EZVIZ open SDK's com.videogo.openapi.bean.EZAreaInfo (not served): an overseas service area.
package com.videogo.openapi.bean;

public class EZAreaInfo {
    private int id;

    public int getId() {
        return id;
    }
}

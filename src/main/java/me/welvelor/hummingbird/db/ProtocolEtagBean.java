/*
 * Plain serializable carrier for a protocol string, its mid and its eTag, used by
 * HekrProtocolCache as the bean form it converts to and from; unlike that class it is not stored
 * by Realm.
 */
package me.welvelor.hummingbird.db;

import java.io.Serializable;

/**
 * 协议和eTag Bean
 */

public class ProtocolEtagBean implements Serializable {
    private static final long serialVersionUID = -2028364030076118120L;
    private String mid;
    private String protocolStr;
    private String eTag;

    /**
     * Stores the three values as given, with no null checks.
     */
    public ProtocolEtagBean(String mid, String protocolStr, String eTag) {
        this.mid = mid;
        this.protocolStr = protocolStr;
        this.eTag = eTag;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getProtocolStr() {
        return protocolStr;
    }

    public void setProtocolStr(String protocolStr) {
        this.protocolStr = protocolStr;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String toString() {
        // Includes the full protocolStr, so the output grows with the protocol text.
        return "ProtocolEtagBean{" +
                "mid='" + mid + '\'' +
                ", protocolStr='" + protocolStr + '\'' +
                ", eTag='" + eTag + '\'' +
                '}';
    }
}

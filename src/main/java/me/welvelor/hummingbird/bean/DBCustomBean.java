/*
 * A mutable, serializable pair of a string key and a string value. Neither is checked for null or
 * for duplicates.
 */
package me.welvelor.hummingbird.bean;

import java.io.Serializable;

/**
 * 自定义数据表的一行：key/value
 */
public class DBCustomBean implements Serializable {
    /**
     * A fixed serialization id, so that stored instances stay readable.
     */
    private static final long serialVersionUID = 4000940379016399787L;

    private String key;
    private String value;

    public DBCustomBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

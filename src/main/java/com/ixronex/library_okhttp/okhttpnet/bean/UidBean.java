/*
 * Wraps the single uid string of a newly registered user; unlike FolderBean and similar beans, it
 * does not implement Serializable.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

/**
 * Id of a newly registered user.
 */
public class UidBean {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "UidBean{" +
                "uid='" + uid + '\'' +
                '}';
    }

}

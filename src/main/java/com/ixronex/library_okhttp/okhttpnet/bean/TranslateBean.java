/*
 * Serializable pair of Chinese and English strings that is compared by value.
 */
package com.ixronex.library_okhttp.okhttpnet.bean;

import java.io.Serializable;

public class TranslateBean implements Serializable {
    /**
     * Fixed stream identifier used by Java serialization for this class.
     */
    private static final long serialVersionUID = -5740445062596082701L;
    private String zh_CN;
    private String en_US;

    public String getZh_CN() {
        return zh_CN;
    }

    public void setZh_CN(String zh_CN) {
        this.zh_CN = zh_CN;
    }

    public String getEn_US() {
        return en_US;
    }

    public void setEn_US(String en_US) {
        this.en_US = en_US;
    }

    @Override
    public String toString() {
        return "TranslateBean{" +
                "zh_CN='" + zh_CN + '\'' +
                ", en_US='" + en_US + '\'' +
                '}';
    }
    @Override
    public boolean equals(Object obj) {
        // Two beans are equal when both zh_CN and en_US match by String.equals; both fields must
        // be non-null on this object, because they are dereferenced here.
        boolean flag = false;
        if (this == obj) {
            flag = true;
        } else if (obj instanceof TranslateBean) {
            TranslateBean mTranslateBean = (TranslateBean) obj;
            if (this.getZh_CN().equals(mTranslateBean.getZh_CN()) && this.getEn_US().equals(mTranslateBean.getEn_US())) {
                flag = true;
            }
        }
        return flag;
    }
    @Override
    public int hashCode() {
        int temp;
        temp = getZh_CN().hashCode();
        // Computes 31 times the zh_CN hash plus the en_US hash, covering the same two fields that
        // equals compares.
        temp = temp * 31 + getEn_US().hashCode();
        return temp;
    }
}

/*
 * Serializable bean for one action shown in a multi-type list adapter. getItemType tells the
 * adapter which kind of row to build, and lang carries the display names.
 */
package me.welvelor.hummingbird.ys.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 第三方设备（萤石摄像头）可执行的一个动作，name 如 "YS_CAMERA_CAPTURE"，lang 为各语言的显示名。
 */
public class ThirdAction implements Serializable, MultiItemEntity {
    private static final long serialVersionUID = -811549236019650148L;

    private String name;
    /**
     * Holds a Chinese and an English display name; either may be null until it is set.
     */
    private LangBean lang;
    /**
     * 列表条目类型，0 为单选
     */
    private int itemType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LangBean getLang() {
        return lang;
    }

    public void setLang(LangBean lang) {
        this.lang = lang;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * A plain pair of localized names, serialized together with its action.
     */
    public static class LangBean implements Serializable {
        private static final long serialVersionUID = 4839101750402163425L;

        private String zh;
        private String en;

        public String getZh() {
            return zh;
        }

        public void setZh(String zh) {
            this.zh = zh;
        }

        public String getEn() {
            return en;
        }

        public void setEn(String en) {
            this.en = en;
        }
    }
}

/*
 * A serializable pairing of one category with the products under it. CategoryBean and ProductsBean
 * are nested plain holders. Every class only stores and returns what its setters were given, so
 * lists come back as the same instances and may be null.
 */
package me.welvelor.hummingbird.bean;

import com.ixronex.library_okhttp.okhttpnet.bean.TranslateBean;

import java.io.Serializable;
import java.util.List;

/**
 * 一个设备品类及其下可添加的产品
 */
public class CategoryProductBean implements Serializable {
    /**
     * A fixed serialization id for the outer bean.
     */
    private static final long serialVersionUID = 2818412453361050311L;

    private CategoryBean category;
    /**
     * Null until set. When set, it is the very list the caller passed in.
     */
    private List<ProductsBean> products;

    public CategoryBean getCategory() {
        return category;
    }

    public void setCategory(CategoryBean category) {
        this.category = category;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    /**
     * A category's identity: a string id plus a TranslateBean name, serialized with its own id.
     */
    public static class CategoryBean implements Serializable {
        private static final long serialVersionUID = -1046630425447271725L;

        private String id;
        private TranslateBean name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public TranslateBean getName() {
            return name;
        }

        public void setName(TranslateBean name) {
            this.name = name;
        }
    }

    /**
     * One product entry. Every field defaults to null when the source does not set it.
     */
    public static class ProductsBean implements Serializable {
        private static final long serialVersionUID = 7466913925300718262L;

        private String mid;
        private String name;
        private TranslateBean appDisplayName;
        private String logo;
        /**
         * A free-form string, accepted without any check against known values.
         */
        private String bindType;
        /**
         * 配网引导图片地址
         */
        private List<String> configDescImg;

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public TranslateBean getAppDisplayName() {
            return appDisplayName;
        }

        public void setAppDisplayName(TranslateBean appDisplayName) {
            this.appDisplayName = appDisplayName;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getBindType() {
            return bindType;
        }

        public void setBindType(String bindType) {
            this.bindType = bindType;
        }

        /**
         * Returns the stored list itself, so a caller's changes show up in this bean. It is null
         * when never set.
         */
        public List<String> getConfigDescImg() {
            return configDescImg;
        }

        public void setConfigDescImg(List<String> configDescImg) {
            this.configDescImg = configDescImg;
        }
    }
}

/*
 * Section row for a sectioned list adapter: either a header holding a title string, or an item
 * wrapping one product.
 */
package me.welvelor.hummingbird.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySection extends SectionEntity<CategoryProductBean.ProductsBean> {


    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MySection(CategoryProductBean.ProductsBean t) {
        super(t);
    }
}

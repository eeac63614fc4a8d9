/*
 * Fixes the draggable section adapter to BaseViewHolder, so subclasses only name their section
 * entity type and layouts; it adds no behaviour.
 */
package com.ixronex.library_base.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseNotifyDragSectionQuickAdapter<T extends SectionEntity>
        extends BaseDragSectionQuickAdapter<T, BaseViewHolder> {

    public BaseNotifyDragSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, sectionHeadResId, data);
    }
}

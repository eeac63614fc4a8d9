/*
 * Renders settings-style rows: each PersonBean supplies a left icon and a label, and the right
 * side shows either the total cache size, when the bean has no target class, or a right arrow with
 * empty text.
 */
package me.welvelor.hummingbird.activity.link.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixronex.library_base.adapter.BaseEmptyQuickAdapter;

import java.util.List;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.bean.PersonBean;
import me.welvelor.hummingbird.util.DataCleanManager;
import me.welvelor.hummingbird.util.DensityUtils;

public class PersonalAdapter extends BaseEmptyQuickAdapter<PersonBean> {
    public PersonalAdapter(int layoutResId, List<PersonBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PersonBean personBean) {
        Drawable drawable = ContextCompat.getDrawable(mContext, personBean.getDrawables());
        // setCompoundDrawables draws a drawable at the bounds already set on it, so bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        TextView tv_decrible = (TextView) baseViewHolder.getView(R.id.item_person_tv_function);
        TextView tv_more = (TextView) baseViewHolder.getView(R.id.item_person_tv_more);
        tv_decrible.setCompoundDrawables(drawable,null,null,null);
        // An 8dp gap between icon and label, converted to pixels for the current screen density.
        tv_decrible.setCompoundDrawablePadding(DensityUtils.dp2px(mContext,8));
        baseViewHolder.setText(R.id.item_person_tv_function,personBean.getDscrible());
        // A row with no class is the cache row, with no arrow; if computing the size throws, the
        // error is printed and the text from an earlier bind stays.
        if (personBean.getClazz()==null){
            tv_more.setCompoundDrawables(null, null, null, null);
            try {
                baseViewHolder.setText(R.id.item_person_tv_more, DataCleanManager.getTotalCacheSize(mContext)+"    ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            Drawable drawable2 = ContextCompat.getDrawable(mContext, R.drawable.ic_right);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            // Text is cleared so that a recycled cache row does not carry its size into an arrow
            // row.
            tv_more.setCompoundDrawables(null, null, drawable2, null);
            baseViewHolder.setText(R.id.item_person_tv_more, "");
        }
        Log.e("=====", "convert");
    }


}

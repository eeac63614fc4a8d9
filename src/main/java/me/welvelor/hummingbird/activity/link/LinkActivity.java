/*
 * Shows the link list through LinkFragment under the link title. The title's next button shows
 * only an add icon, placed on its left with its own bounds, and opens AddNewLinkActivity.
 */
package me.welvelor.hummingbird.activity.link;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.activity.AddNewLinkActivity;

public class LinkActivity extends BaseTitleActivity {

    @Override
    protected int setContentId() {
        return 0;
    }

    @Override
    protected Fragment showFragment(Bundle saveBundle) {
        // The base class takes the fragment returned here, created with no arguments.
        return LinkFragment.newInstance(LinkFragment.class, null);
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        setShowTitle(true, true, true);
        setTv_tile(getStr(R.string.link));
        Drawable drawable= getResources().getDrawable(R.drawable.ic_add_black_24dp);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //设置图形到左边
        tv_next.setCompoundDrawables(drawable,null,null,null);
        // The add icon opens the same AddNewLinkActivity as the query button in LinkFragment.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipActivity(AddNewLinkActivity.class, null);
            }
        });
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }
}

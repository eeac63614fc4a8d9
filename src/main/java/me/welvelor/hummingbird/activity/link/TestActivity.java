/*
 * Hosts LinkCreateFragment: initStart sets it as the decor fragment, getContentId returns 0
 * instead of a layout id, and initData does nothing.
 */
package me.welvelor.hummingbird.activity.link;

import android.os.Bundle;

import com.ixronex.library_base.ui.BaseViewActivity;

import me.welvelor.hummingbird.fragment.LinkCreateFragment;

public class TestActivity extends BaseViewActivity {
    @Override
    protected int getContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle saveBundle) {
        setDecorFragment(new LinkCreateFragment());
    }

    @Override
    protected void initData(Bundle saveBundle) {

    }
}

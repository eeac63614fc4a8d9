/*
 * Abstract base activity whose initNet only calls BaseStatusActivity's version.
 */
package me.welvelor.hummingbird.baseuse;

import com.ixronex.library_base.ui.BaseStatusActivity;

public abstract class BaseAppActivity extends BaseStatusActivity {
    @Override
    public void initNet() {
        super.initNet();
    }
}

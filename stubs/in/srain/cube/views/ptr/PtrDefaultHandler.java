// Stand-in for android-Ultra-Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr; not served): only the members this app calls.
package in.srain.cube.views.ptr;

import android.view.View;

/** Refreshes when the content is scrolled to its top. */
public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}

// Stand-in for android-Ultra-Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr; not served): only the members this app calls.
package in.srain.cube.views.ptr;

import android.view.View;

/** Refreshes when the content is at its top and loads more when it is at its bottom. */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}

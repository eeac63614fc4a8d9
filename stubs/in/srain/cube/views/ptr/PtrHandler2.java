// Stand-in for android-Ultra-Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr; not served): only the members this app calls.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}

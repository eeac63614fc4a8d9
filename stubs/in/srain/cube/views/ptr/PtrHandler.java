// Stand-in for android-Ultra-Pull-To-Refresh, load-more fork (in.srain.cube.views.ptr; not served): only the members this app calls.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}

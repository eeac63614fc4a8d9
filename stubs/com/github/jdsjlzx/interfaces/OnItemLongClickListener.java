// Stand-in for LRecyclerView (com.github.jdsjlzx; not served): only the members this app calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}

/*
 * Test activity that adds a LinkDragFragment straight into the window's content frame when
 * initStart runs, keeping the instance in tab so tests can reach it.
 */
package me.welvelor.hummingbird.link;

import android.os.Bundle;

import com.ixronex.library_base.ui.BaseStatusActivity;

import me.welvelor.hummingbird.fragment.LinkDragFragment;

/** Hosts tab 2 (LinkDragFragment) as HomeActivity does, for tests. */
public class LinkTabHost extends BaseStatusActivity {
    LinkDragFragment tab;

    @Override
    protected int getContentId() {
        return 0;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        tab = new LinkDragFragment();
        // commitNow attaches the fragment synchronously, so its views exist as soon as initStart
        // returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}

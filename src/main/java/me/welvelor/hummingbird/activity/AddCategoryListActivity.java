/*
 * Hosts the category list fragment in a frame and keeps the title bar in step with the fragment
 * back stack. The root fragment is pushed as the first back-stack entry, and a listener retitles
 * the screen from the name of the top entry. Back and the left title button both go through
 * popFragment, which opens the home screen instead of emptying the stack.
 */
package me.welvelor.hummingbird.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ixronex.library_base.ui.BaseTitleActivity;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.fragment.AddCategoryListFragment;
import me.welvelor.hummingbird.http.BaseTitleYZWActivity;

public class AddCategoryListActivity extends BaseTitleYZWActivity implements BaseTitleActivity.LeftButtonListener {

    private FragmentManager fragmentManager;

    @Override
    protected int setContentId() {
        return R.layout.activity_add_category_list;
    }

    @Override
    protected void initStart(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        AddCategoryListFragment addCategoryListFragment = new AddCategoryListFragment();
        if (!addCategoryListFragment.isAdded()) {
            // The entry name is also the title that the back-stack listener restores, so any later
            // entry should be named with its title.
            fragmentManager.beginTransaction()
                    .add(R.id.frame_layout, addCategoryListFragment, "AddCategoryListFragment")
                    .addToBackStack(getString(R.string.addCategoryList_title))
                    .commit();
            setTv_tile(getString(R.string.addCategoryList_title));
        }
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Skips the update when the stack is empty, since there is no entry to read a
                // title from.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                    setTv_tile(backStackEntry.getName());
                }
            }
        });
        setLeftButtonListener(this);
    }

    @Override
    protected void getData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        popFragment();
    }

    @Override
    public void onBackPressed() {
        popFragment();
    }

    private void popFragment() {
        // A count of one means only the root list remains. Popping it would leave a blank frame,
        // so the home screen opens and this activity closes.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            HomeActivity.startScrollActivity(this, null);
            finish();
        } else {
            fragmentManager.popBackStack();
        }
    }
}

/*
 * Runs a screen with five tabs paged by a ViewPager linked to a TabLayout, plus a switch whose
 * state is stored under log_end. Turning the switch writes the stored value and passes it to the
 * log and search fragments when they exist. The pager adapter creates each fragment once and keeps
 * it in an activity field. instantiateItem replaces the log and search fields with the instances
 * the pager actually uses, so the switch reaches the fragments that are on screen.
 */
package me.welvelor.hummingbird.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.ixronex.library_okhttp.okhttpnet.util.SpCache;

import me.welvelor.hummingbird.R;
import me.welvelor.hummingbird.application.BaseActivity;
import me.welvelor.hummingbird.fragment.LogFragment;
import me.welvelor.hummingbird.fragment.PreferenceFragment;
import me.welvelor.hummingbird.fragment.SearchFragment;
import me.welvelor.hummingbird.fragment.SpFragment;
import me.welvelor.hummingbird.fragment.UserFilesFragment;

public class LogActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LogFragment logFragment;
    private PreferenceFragment fragment;
    private SearchFragment searchFragment;
    private SpFragment spFragment;
    private UserFilesFragment userFilesFragment;
    private SwitchCompat sw_log_end;

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        sw_log_end = (SwitchCompat) findViewById(R.id.log_end);
        setSupportActionBar(toolbar);
    }

    @Override
    protected void initData() {
        // The switch starts from the stored value, which defaults to false.
        boolean log_end = SpCache.getBoolean("log_end", false);
        sw_log_end.setChecked(log_end);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // The listener is attached after setChecked, so restoring the stored state writes nothing
        // and calls no fragment.
        sw_log_end.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpCache.putBoolean("log_end", isChecked);
                // Either fragment may not have been created yet, so each is checked before setEnd
                // is called.
                if (logFragment != null){
                    logFragment.setEnd(isChecked);
                }
                if (searchFragment != null){
                    searchFragment.setEnd(isChecked);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The length of this array sets the page count, so getItem only ever sees positions 0 to
         * 4.
         */
        private String[] titles = {"日志", "搜索", "设置", "首选项", "文件"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's fragment is built on first request and kept in an activity field. The
            // null default is returned only for a position outside the five cases.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (logFragment == null) {
                        logFragment = new LogFragment();
                    }
                    fragment = logFragment;
                    break;
                case 1:
                    if (searchFragment == null) {
                        searchFragment = new SearchFragment();
                    }
                    fragment = searchFragment;
                    break;
                case 2:
                    // Written with LogActivity.this because the local variable named fragment
                    // hides the field.
                    if (LogActivity.this.fragment == null) {
                        LogActivity.this.fragment = new PreferenceFragment();
                    }
                    fragment = LogActivity.this.fragment;
                    break;
                case 3:
                    if (spFragment == null) {
                        spFragment = new SpFragment();
                    }
                    fragment = spFragment;
                    break;
                case 4:
                    if (userFilesFragment == null) {
                        userFilesFragment = new UserFilesFragment();
                    }
                    fragment = userFilesFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation, FragmentPagerAdapter can return a fragment already held by the
            // FragmentManager without calling getItem. The fields are refreshed from that fragment
            // here, but only for pages 0 and 1, the two that receive setEnd.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                logFragment = (LogFragment) item;
            } else if (position == 1) {
                searchFragment = (SearchFragment) item;
            }
            return item;
        }
    }
}
